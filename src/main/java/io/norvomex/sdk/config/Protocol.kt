/*
 * Pairs each protocol with the URL scheme prefix that formatted returns.
 */
package io.norvomex.sdk.config

enum class Protocol(private val scheme: String) {
    HTTP("http://"),
    HTTPS("https://");

    fun formatted(): String = scheme
}
