/*
 * Drives the shop module end to end under Robolectric. It waits for the server port to accept
 * connections, starts the module and polls until every domain is ready. It then reads headers
 * through a Promise bridged to a CompletableFuture and puts the /v5/cart headers on a real HTTPS
 * GET. The status and lowercased response headers go back through checkResponse before the headers
 * are read again.
 */
package com.pelvalio.shop

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeMap
import io.norvomex.sdk.NorvoMex
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The host's part, under the Android host here (Robolectric): creates the shop module, starts it
 * against the protection server at localhost:example.port over HTTPS, and uses its headers.
 */
@RunWith(RobolectricTestRunner::class)
class ShopExample {
    private val port = Integer.getInteger("example.port", 8443)
    private val module = NorvoMexModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))

    private fun headers(path: String): Map<String, String>? {
        val answer = CompletableFuture<Any?>()
        module.getHeaders(path, object : Promise {
            override fun resolve(value: Any?) { answer.complete(value) }
            override fun reject(code: String, message: String) { answer.completeExceptionally(Exception("$code $message")) }
        })
        // get throws a TimeoutException after 15 seconds without an answer, and an
        // ExecutionException when the Promise was rejected; a null resolve gives null.
        val map = answer.get(15, TimeUnit.SECONDS) as WritableNativeMap? ?: return null
        return map.entryIterator.asSequence().associate { it.key to it.value.toString() }
    }

    @Test
    fun run() {
        // Each failed connect sleeps 100 ms, so the wait is about 10 seconds at most, and the test
        // goes on even if the port never opens.
        repeat(100) { if (runCatching { Socket("localhost", port).close() }.isFailure) Thread.sleep(100) }
        module.start("shop-example", "localhost:$port")
        // Up to 150 checks 100 ms apart, about 15 seconds; the result is only printed.
        repeat(150) { if (!NorvoMex.isReadyForAllDomains()) Thread.sleep(100) }
        println("ready: ${NorvoMex.isReadyForAllDomains()}")
        val cart = headers("/v5/cart")
        println("headers for /v5/cart: $cart")
        println("headers for /v5/products: ${headers("/v5/products")}")
        val connection = URL("https://localhost:$port/v5/cart").openConnection() as HttpURLConnection
        cart?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        val status = connection.responseCode
        println("GET /v5/cart: $status")
        val answer = WritableNativeMap()
        // The status line has a null name and is skipped; each header keeps only its first value.
        connection.headerFields.forEach { (name, values) -> if (name != null) answer.putString(name.lowercase(), values[0]) }
        module.checkResponse("/v5/cart", status, answer)
        println("headers for /v5/cart after checkResponse: ${headers("/v5/cart")}")
    }
}
