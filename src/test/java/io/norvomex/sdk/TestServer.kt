package io.norvomex.sdk

import io.norvomex.sdk.config.Config
import io.norvomex.sdk.config.Method
import io.norvomex.sdk.config.Protocol
import server.ProtectionServer
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The protection server stand-in on loopback, shared by the tests, and their waits. */
object TestServer {
    /**
     * The server is created at first use and never stopped, so all tests in a run share its state.
     * The trust store properties point the JVM at the file into which the server wrote its
     * certificate.
     */
    val server: ProtectionServer by lazy {
        val trustStore = File.createTempFile("trust", ".p12")
        ProtectionServer(0, 0, trustStore).start().also {
            System.setProperty("javax.net.ssl.trustStore", trustStore.path)
            System.setProperty("javax.net.ssl.trustStorePassword", ProtectionServer.TRUST_STORE_PASSWORD)
        }
    }

    fun config(port: Int = server.httpPort) =
        Config.create(Protocol.HTTP, Method.GET, "localhost", port, "/api/*")

    fun url(path: String) = "http://localhost:${server.httpPort}$path"

    /**
     * Polls every 20 ms. check throws IllegalStateException "timed out" once the time has passed
     * with the condition still false. The default wait is 15,000 ms.
     */
    fun await(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun headers(call: (HeadersCallback) -> Unit): Map<String, String> {
        val result = CompletableFuture<Map<String, String>>()
        call(object : HeadersCallback {
            override fun onSuccess(headers: Map<String, String>) { result.complete(headers) }
            override fun onFailure(reason: RequestHeaderReason) {
                // The reason's status code goes into the message as, for example, "reason 3",
                // which failure parses back into an Int.
                result.completeExceptionally(IllegalStateException("reason ${reason.statusCode}"))
            }
        })
        return result.get(15, TimeUnit.SECONDS)
    }

    /**
     * Returns -1 when the call succeeds, so a test expecting a failure code sees a mismatch.
     */
    fun failure(call: (HeadersCallback) -> Unit): Int =
        try { headers(call); -1 } catch (e: java.util.concurrent.ExecutionException) {
            e.cause!!.message!!.removePrefix("reason ").toInt()
        }

    /** The listener calls in order. */
    class Listener : NorvoMexReadinessListener {
        val calls = java.util.concurrent.CopyOnWriteArrayList<String>()
        override fun onAwaitingInterrogation() { calls.add("awaiting") }
        override fun onInitialisationInProgress() { calls.add("progress") }
        override fun onUnreachableServer(server: String) { calls.add("unreachable") }
        override fun onReady() { calls.add("ready") }
    }
}
