/*
 * Keeps a fixed reference to the SdkSession passed at construction.
 */
package org.ixredor.upload;

public final class OwnerHolder {
  public final SdkSession owner;

  public OwnerHolder(SdkSession owner) {
    this.owner = owner;
  }
}
