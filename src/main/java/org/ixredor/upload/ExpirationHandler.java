/*
 * Expiring-map listener that calls SdkSession.expire on its owning session whenever any entry
 * expires, ignoring that entry's key and value.
 */
package org.ixredor.upload;

import net.jodah.expiringmap.ExpirationListener;

public final class ExpirationHandler implements ExpirationListener {
  public final SdkSession owner;

  public ExpirationHandler(SdkSession owner) {
    this.owner = owner;
  }

  @Override
  public final void expired(Object key, Object value) {
    SdkSession.expire(owner);
  }
}
