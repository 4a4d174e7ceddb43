/*
 * Exercises the React Native module against the shared loopback server under Robolectric. start
 * begins a session and the tests wait until every domain is ready. getHeaders answers through a
 * Promise, which Answer turns into a future. checkResponse hands an answer's headers to the SDK.
 * Each test ends by disposing the SDK and deleting a.txt, so the next test starts with no session
 * or saved token.
 */
package com.pelvalio.shop

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeMap
import io.norvomex.sdk.NorvoMex
import io.norvomex.sdk.TestServer
import io.norvomex.sdk.TestServer.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ProtectionServer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NorvoMexModuleTest {
    private val context = RuntimeEnvironment.getApplication()
    private val module = NorvoMexModule(ReactApplicationContext(context))

    @After
    fun tearDown() {
        NorvoMex.dispose()
        context.deleteFile("a.txt")
    }

    /**
     * Promise that records its outcome in a future. resolve completes it with the value. reject
     * completes it exceptionally with an Exception whose message is the reject code, which the
     * rejection test reads back as the cause.
     */
    private class Answer : Promise {
        val result = CompletableFuture<Any?>()
        override fun resolve(value: Any?) { result.complete(value) }
        override fun reject(code: String, message: String) { result.completeExceptionally(Exception(code)) }
    }

    private fun headers(path: String): Map<String, Any>? {
        val answer = Answer()
        module.getHeaders(path, answer)
        // Waits up to 15 seconds. A null resolution means the path is not protected and gives null
        // here; otherwise the map's entries are copied into a plain Kotlin map.
        val map = answer.result.get(15, TimeUnit.SECONDS) as WritableNativeMap? ?: return null
        return map.entryIterator.asSequence().associate { it.key to it.value }
    }

    private fun start() {
        module.start("shop-agent", "localhost:${TestServer.server.httpsPort}")
        await { NorvoMex.isReadyForAllDomains() }
    }

    @Test
    fun startMakesTheSessionReady() {
        start()
        assertEquals(16, NorvoMex.getStore().configs.size)
    }

    @Test
    fun getHeadersResolvesProtectedPathsAndNullForOthers() {
        start()
        // /v5/cart and /v5/registry are protected and get an issued token; /v5/products is not and
        // resolves null.
        assertTrue(TestServer.server.issuedTokens.contains(headers("/v5/cart")!!["x-kpsdk-ct"]))
        assertTrue(TestServer.server.issuedTokens.contains(headers("/v5/registry")!!["x-kpsdk-ct"]))
        assertNull(headers("/v5/products"))
    }

    @Test
    fun getHeadersRejectsWithTheReasonCode() {
        // Nothing listens on loopback port 1, so no token can be fetched and getHeaders is
        // expected to reject with code "0".
        module.start("shop-agent", "localhost:1")
        val answer = Answer()
        module.getHeaders("/v5/cart", answer)
        // CompletableFuture.get wraps the exception passed to completeExceptionally in an
        // ExecutionException, so the reject code is read from cause.
        val error = runCatching { answer.result.get(30, TimeUnit.SECONDS) }.exceptionOrNull()!!
        assertEquals("0", error.cause!!.message)
    }

    @Test
    fun checkResponseHandsProtectedAnswersToTheSdk() {
        start()
        fun answer(token: String) = WritableNativeMap().apply {
            putString("x-kpsdk-ct", token)
            putString("x-kpsdk-r", ProtectionServer.retryHeader(token, 30))
        }
        // An answer for the unprotected /v5/products must not replace the token, while the same
        // answer for /v5/cart does.
        module.checkResponse("/v5/products", 200, answer("fresh"))
        assertTrue(headers("/v5/cart")!!["x-kpsdk-ct"] != "fresh")
        module.checkResponse("/v5/cart", 200, answer("fresh"))
        assertEquals("fresh", headers("/v5/cart")!!["x-kpsdk-ct"])
        module.checkResponse("/v5/registry", 200, answer("fresher"))
        assertEquals("fresher", headers("/v5/registry")!!["x-kpsdk-ct"])
    }
}
