package org.ixredor.upload

import java.util.concurrent.ConcurrentHashMap

/**
 * Saved domain data in memory, by domain and user agent.
 */
class DomainDataSource {
    val domainDataCache = ConcurrentHashMap<String, DomainData>()
}
