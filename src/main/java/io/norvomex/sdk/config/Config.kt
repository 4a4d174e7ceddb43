/*
 * Describes one endpoint target as a protocol, HTTP method, domain, port and a list of endpoint
 * paths. The init block turns the protocol into its formatted string and copies the endpoints into
 * a list. The factory overloads default the protocol to HTTPS and the port to -1 when they are not
 * given. isMatch hands path comparison to PathMatcher.
 */
package io.norvomex.sdk.config

import java.io.Serializable
import org.ixredor.upload.InternalPath
import org.ixredor.upload.PathMatcher

open class Config(
    protocol: Protocol = Protocol.HTTPS,
    val type: Method,
    val domain: String,
    val port: Int,
    vararg endpoints: String
) : Serializable {
    /**
     * A mutable copy of the vararg endpoints, filled in init.
     */
    val endpoints: ArrayList<String>
    /**
     * Set in init from protocol.formatted(); the Protocol value itself is not kept as a property.
     */
    val formattedProtocol: String

    fun isMatch(path: String, checkWith: String): Boolean = PathMatcher.matches(path, checkWith)

    companion object {

        private const val serialVersionUID: Long = 1L

        // Takes no port argument, so the port is -1.
        @JvmStatic
        fun create(
            protocol: Protocol,
            type: Method,
            domain: String,
            vararg endpoints: String
        ) = Config(protocol, type, domain, -1, *endpoints)

        // Keeps the domain and port of the given config, forces HTTPS, and takes the method and
        // single endpoint from internalPath.
        internal fun createConfigForInternalEndpoints(config: Config, internalPath: InternalPath) = create(Protocol.HTTPS, internalPath.method, config.domain, config.port, internalPath.endpoint)

        @JvmStatic
        fun create(type: Method, domain: String, vararg endpoints: String) =
            Config(Protocol.HTTPS, type, domain, -1, *endpoints)

        @JvmStatic
        fun create(protocol: Protocol, type: Method, domain: String, port: Int, vararg endpoints: String) =
            Config(protocol, type, domain, port, *endpoints)
    }

    init {
        this.formattedProtocol = protocol.formatted()
        this.endpoints = arrayListOf(*endpoints)
    }
}
