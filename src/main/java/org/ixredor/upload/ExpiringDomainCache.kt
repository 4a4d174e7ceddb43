/*
 * Keeps domain data in an ExpiringMap where each entry expires its own given time after it was
 * put, and expiry is reported asynchronously to the listener. put clears existing entries first,
 * so at most one domain is held at a time.
 */
package org.ixredor.upload

import net.jodah.expiringmap.ExpirationPolicy
import net.jodah.expiringmap.ExpiringMap
import java.util.concurrent.TimeUnit

class ExpiringDomainCache(domainDataExpirationListener: ExpirationHandler) {

    private val map: ExpiringMap<String, DomainData>

    init {
        map = ExpiringMap.builder()
            .expirationPolicy(ExpirationPolicy.CREATED)
            .variableExpiration()
            .asyncExpirationListener(domainDataExpirationListener)
            .build()
    }

    fun put(domain: String, domainData: DomainData, expirationTime: Long, timeUnit: TimeUnit) {
        if (!map.isEmpty()) {
            map.clear()
        }
        map.put(domain, domainData, ExpirationPolicy.CREATED, expirationTime, timeUnit)
    }

    fun getMap(): ExpiringMap<String, DomainData> {
        return map
    }
}
