package org.ixredor.upload

import java.io.Serializable

/**
 * The token state of one protected domain; saved by the repository.
 */
class DomainData(val domain: String, var baseUrl: String) : Serializable {
    var clientToken: ClientToken? = null
    @Volatile
    var ready: Boolean = false
    @JvmField
    var enabled: Boolean = true

    /**
     * Sets the base URL the token is fetched from.
     */
    fun updateBaseUrl(url: String) {
        baseUrl = url
    }

    /**
     * Marks the data as waiting for a new token.
     */
    fun prepare() {
        ready = false
    }

    /**
     * Turns the token's expiration, when it has one, into an absolute expiry time.
     */
    fun computeExpiration() {
        val token = clientToken ?: return
        token.expirationInMilliSeconds?.let { token.expiryTimestamp = System.currentTimeMillis() + it }
    }

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
