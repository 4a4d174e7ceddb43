package org.ixredor.upload

import java.util.concurrent.TimeUnit

object TimeConverter {
    val unit: TimeUnit = TimeUnit.MILLISECONDS

    /**
     * Used when a token carries no expiry.
     */
    private const val DEFAULT_LIFETIME_MS = 30 * 60 * 1000L

    /**
     * Delay, in [unit], until the token of the given data expires; 0 once it has.
     */
    fun compute(domainData: DomainData?): Long {
        val expiry = domainData?.clientToken?.expiryTimestamp ?: 0L
        if (expiry <= 0L) return DEFAULT_LIFETIME_MS
        return (expiry - System.currentTimeMillis()).coerceAtLeast(0L)
    }

    fun to(domainData: DomainData?): Long = compute(domainData)
}
