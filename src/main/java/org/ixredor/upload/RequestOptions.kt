package org.ixredor.upload

/**
 * Options of the token request, with their initial values.
 */
class RequestOptions {
    var timeoutMs: Long = 10_000L
    var retries: Int = 3
}
