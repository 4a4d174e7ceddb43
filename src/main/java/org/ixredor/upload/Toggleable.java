/*
 * Default isEnabled reads the enabled flag from the session's current DomainData and returns false
 * when none is set.
 */
package org.ixredor.upload;

public interface Toggleable {
  default boolean isEnabled() {
    // The cast makes any implementer other than an SdkSession throw ClassCastException here.
    DomainData domainData = ((SdkSession) this).currentDomainData;
    return domainData != null ? domainData.enabled : false;
  }
}
