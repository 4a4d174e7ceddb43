/*
 * Encodes a newly constructed RequestOptions into a string through Encoder.
 */
package org.ixredor.upload;

public abstract class DefaultSettings {
  public static String buildDefault() {
    RequestOptions options = new RequestOptions();
    return Encoder.encode(options);
  }
}
