/*
 * Holds one mutable long timestamp, which is zero until first assigned.
 */
package org.ixredor.upload;

public final class TimestampHolder {
  public long timestamp;

}
