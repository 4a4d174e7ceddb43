// Stand-in for the protection server that the SDK fetches its tokens from; the real one can't be had
// here. A small server on loopback, over plain HTTP and over HTTPS with a certificate for localhost
// that it makes at start. It issues a token message at the fp path, answers protected endpoints 200
// with a fresh token and retry header when the request's token is one it issued (429 when not), and
// takes the mfc and pm paths. Ports and files are settings: see main.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

class ProtectionServer(httpPort: Int, httpsPort: Int, trustStore: File) {
    /** Seconds a token lives, as its message tells the client. */
    @Volatile var tokenLifetimeSeconds = 300
    /** Seconds the retry header of a protected answer carries. */
    @Volatile var retrySeconds = 60
    /** Config hash sent as x-kpsdk-h, and the config payload sent as x-kpsdk-fc at mfc. */
    @Volatile var configHash = "01"
    @Volatile var configPayload: String? = null

    val issuedTokens: MutableSet<String> = Collections.synchronizedSet(HashSet())
    /** Each request as "METHOD path", with its headers (lower-case names) and body. */
    val requests = CopyOnWriteArrayList<Triple<String, Map<String, String>, String>>()

    private val random = SecureRandom()
    private val loopback = InetAddress.getLoopbackAddress()
    private val http = HttpServer.create(InetSocketAddress(loopback, httpPort), 0)
    private val https = HttpsServer.create(InetSocketAddress(loopback, httpsPort), 0)

    val httpPort: Int get() = http.address.port
    val httpsPort: Int get() = https.address.port

    init {
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        val serverCertificates = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        https.httpsConfigurator = HttpsConfigurator(serverCertificates.sslContext())
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        store.setCertificateEntry("protection-server", certificate.certificate)
        trustStore.absoluteFile.parentFile?.mkdirs()
        trustStore.outputStream().use { store.store(it, TRUST_STORE_PASSWORD.toCharArray()) }
        for (server in listOf(http, https)) {
            server.createContext("/") { exchange -> exchange.use { handle(it) } }
        }
    }

    fun start() = apply { http.start(); https.start() }

    fun stop() {
        http.stop(0)
        https.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        requests.add(Triple("${exchange.requestMethod} $path", headers, body))
        exchange.responseHeaders.add("x-kpsdk-h", configHash)
        when {
            path.endsWith("/fp") -> {
                val token = issue()
                val now = System.currentTimeMillis()
                respond(exchange, 200, "KPSDK:OK:$token:0:0:0:$now:$tokenLifetimeSeconds")
            }
            path.endsWith("/mfc") -> {
                configPayload?.let { exchange.responseHeaders.add("x-kpsdk-fc", it) }
                respond(exchange, 200, "")
            }
            path.endsWith("/pm") -> respond(exchange, 200, "")
            headers["x-kpsdk-ct"]?.let { issuedTokens.contains(it) } == true -> {
                val token = issue()
                exchange.responseHeaders.add("x-kpsdk-ct", token)
                exchange.responseHeaders.add("x-kpsdk-r", retryHeader(token, retrySeconds))
                respond(exchange, 200, "ok")
            }
            else -> respond(exchange, 429, "")
        }
    }

    private fun issue(): String {
        val bytes = ByteArray(24).also { random.nextBytes(it) }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes).also { issuedTokens.add(it) }
    }

    private fun respond(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    companion object {
        const val TRUST_STORE_PASSWORD = "changeit"

        /** Base64 of "seconds:digest", digest being the first 8 hex digits of the token's SHA-256. */
        fun retryHeader(token: String, seconds: Int): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(token.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }.substring(0, 8)
            return Base64.getEncoder().encodeToString("$seconds:$digest".toByteArray(Charsets.UTF_8))
        }

        /**
         * Arguments: HTTP port, HTTPS port and trust store file; or the properties
         * protection.httpPort, protection.httpsPort and protection.trustStore.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ProtectionServer(
                args.getOrNull(0)?.toInt() ?: Integer.getInteger("protection.httpPort", 8080),
                args.getOrNull(1)?.toInt() ?: Integer.getInteger("protection.httpsPort", 8443),
                File(args.getOrNull(2) ?: System.getProperty("protection.trustStore", "target/protection-truststore.p12"))
            ).start()
            println("Protection server on http://localhost:${server.httpPort} and https://localhost:${server.httpsPort}")
        }
    }
}
