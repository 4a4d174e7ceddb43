/*
 * Tests the SDK's public entry points against the shared loopback server under Robolectric. Each
 * test opens a session with init or getInstance and then reads tokens through the callback header
 * helpers, the OkHttp interceptor or HttpURLConnection. tearDown disposes the SDK, deletes the
 * saved a.txt and puts the server's token lifetime back to 300 seconds. The reset matters because
 * the server object is shared by every test class in the run.
 */
package io.norvomex.sdk

import io.norvomex.sdk.TestServer.await
import io.norvomex.sdk.TestServer.config
import io.norvomex.sdk.TestServer.failure
import io.norvomex.sdk.TestServer.headers
import io.norvomex.sdk.TestServer.server
import io.norvomex.sdk.TestServer.url
import io.norvomex.sdk.logger.LogEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import server.ProtectionServer
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class NorvoMexTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        NorvoMex.dispose()
        context.deleteFile("a.txt")
        server.tokenLifetimeSeconds = 300
    }

    /**
     * Under LOW priority the session fetches at once, so the listener's ready call is awaited.
     * Other priorities may fetch nothing until asked, so for them only the store's configs being
     * loaded is awaited.
     */
    private fun initReady(priority: Priority = Priority.LOW): TestServer.Listener {
        val listener = TestServer.Listener()
        NorvoMex.init(context, "agent", listener, priority, config())
        if (priority == Priority.LOW) await { listener.calls.contains("ready") }
        else await { NorvoMex.getStore().configs.isNotEmpty() }
        return listener
    }

    /** The refresh thread's delays run on the host's clock, which the tests move on. */
    private fun passRetryInterval() = ShadowSystemClock.advanceBy(Duration.ofMillis(3_500))

    /** The headers of a connection, found whatever the case of their names, as on Android. */
    private class AndroidHeaders(private val c: HttpURLConnection) : HttpURLConnection(c.url) {
        // HttpURLConnection keeps the status line under a null key. nullsFirst lets the
        // case-insensitive TreeMap hold that key instead of throwing on it.
        override fun getHeaderFields() = java.util.TreeMap<String?, List<String>>(nullsFirst(String.CASE_INSENSITIVE_ORDER)).apply { putAll(c.headerFields) }
        override fun getResponseCode() = c.responseCode
        override fun connect() = c.connect()
        override fun disconnect() = c.disconnect()
        override fun usingProxy() = c.usingProxy()
    }

    /**
     * Reads the current token through the callback-only getHeaders; the !! fails the test if the
     * header is absent.
     */
    private fun token() = headers { NorvoMex.getHeaders(it) }["x-kpsdk-ct"]!!

    @Test
    fun initFetchesTokenAndListenerHearsProgressThenReady() {
        val listener = initReady()
        // progress has to be the first call heard, ahead of ready.
        assertEquals("progress", listener.calls.first())
        assertTrue(NorvoMex.isReadyForAllDomains())
        assertTrue(NorvoMex.isReadyForDomain("localhost"))
        assertTrue(server.issuedTokens.contains(token()))
    }

    @Test
    fun getInstanceThenDeprecatedInitReachesTheSameReadiness() {
        NorvoMex.getInstance(context)
        NorvoMex.init("agent", config())
        await { NorvoMex.isReadyForAllDomains() }
        assertTrue(server.issuedTokens.contains(token()))
    }

    @Test
    fun unreachableServerIsRetriedUntilItIsBack() {
        // Binds an ephemeral port and closes it at once, so the port is free but nothing listens
        // there until the late server starts on it.
        val port = ServerSocket(0).use { it.localPort }
        val listener = TestServer.Listener()
        NorvoMex.init(context, "agent", listener, Priority.LOW, config(port))
        await { listener.calls.contains("unreachable") }
        passRetryInterval()
        // The server starts only after unreachable was heard, so the later ready shows that a
        // retry reached it. HTTPS port 0 takes any free port.
        val late = ProtectionServer(port, 0, File.createTempFile("trust", ".p12")).start()
        try {
            await { listener.calls.contains("ready") }
            assertTrue(late.issuedTokens.contains(token()))
        } finally {
            late.stop()
        }
    }

    @Test
    fun lazyFetchesNothingUntilHeadersAreAsked() {
        val before = server.issuedTokens.size
        initReady(Priority.LAZY)
        // The pause gives a background fetch time to happen. An unchanged issued count shows that
        // LAZY fetched nothing until token() asked below.
        Thread.sleep(300)
        assertEquals(before, server.issuedTokens.size)
        assertTrue(server.issuedTokens.contains(token()))
    }

    @Test
    fun headersForProtectedUnprotectedAndBadRequests() {
        initReady()
        val token = token()
        assertEquals(token, headers { NorvoMex.getHeaders("GET", url("/api/items"), it) }["x-kpsdk-ct"])
        assertEquals(token, headers { NorvoMex.getHeaders(url("/api/items"), it) }["x-kpsdk-ct"])
        assertTrue(headers { NorvoMex.getHeaders("GET", url("/public"), it) }.isEmpty())
        // An unknown method and a string that is not a URL both fail with reason code 3.
        assertEquals(3, failure { NorvoMex.getHeaders("FETCH", url("/api/items"), it) })
        assertEquals(3, failure { NorvoMex.getHeaders("GET", "not a url", it) })
        @Suppress("DEPRECATION")
        assertEquals(token, NorvoMex.getHeaders("localhost")["x-kpsdk-ct"])
        // mergeHeaders keeps the caller's headers and adds the token next to them.
        val merged = NorvoMex.mergeHeaders("localhost", hashMapOf("Accept" to "text/plain"))
        assertEquals(token, merged["x-kpsdk-ct"])
        assertEquals("text/plain", merged["Accept"])
    }

    @Test
    fun interceptorProtectsConfiguredEndpointsAndTakesTheFreshToken() {
        initReady()
        val old = token()
        val client = OkHttpClient.Builder().addInterceptor(NorvoMex.obtainInterceptor()).build()
        client.newCall(Request.Builder().url(url("/api/items")).build()).execute().use {
            assertEquals(200, it.code)
            assertEquals(it.header("x-kpsdk-ct"), token())
        }
        // The request went out with the old token, and the response's new token was stored by the
        // interceptor; that is why token() equaled the response header above.
        assertEquals(old, server.requests.last { it.first == "GET /api/items" }.second["x-kpsdk-ct"])
        assertEquals("a-1.16.2", server.requests.last().second["x-kpsdk-v"])
        client.newCall(Request.Builder().url(url("/public")).build()).execute().close()
        assertNull(server.requests.last().second["x-kpsdk-ct"])
    }

    @Test(expected = NotReadyException::class)
    fun interceptorFailsWhenNoTokenComesInTime() {
        // Nothing listens on this port, so no token can arrive and execute is expected to throw
        // NotReadyException.
        val port = ServerSocket(0).use { it.localPort }
        NorvoMex.init(context, "agent", null, Priority.LOW, config(port))
        val client = OkHttpClient.Builder().addInterceptor(NorvoMex.obtainInterceptor(300)).build()
        client.newCall(Request.Builder().url("http://localhost:$port/api/items").build()).execute()
    }

    @Test
    fun lazyInterceptorSendsInternalEndpointWithDeviceHeadersBeforeReady() {
        initReady(Priority.LAZY)
        val client = OkHttpClient.Builder().addInterceptor(NorvoMex.obtainInterceptor()).build()
        // Under LAZY no token exists yet, but the mfc request still goes out carrying the version
        // header and the x-kpsdk-h and x-kpsdk-dv device headers.
        client.newCall(Request.Builder().url(url("/YOUR_CUSTOMER_ID/YOUR_APP_ID/mfc")).build()).execute().close()
        val sent = server.requests.last { it.first.endsWith("/mfc") }.second
        assertEquals("a-1.16.2", sent["x-kpsdk-v"])
        assertTrue(sent.containsKey("x-kpsdk-h") && sent.containsKey("x-kpsdk-dv"))
    }

    @Test
    fun protectAddsHeadersAndParseResponseTakesTheFreshToken() {
        NorvoMex.getInstance(context)
        var error: String? = null
        val callback = object : ClientCallback {
            override fun onComplete(urlConnection: HttpURLConnection) {}
            override fun onError(message: String) { error = message }
        }
        // Before init there is no token, so protect reports "Token not available" through onError
        // instead of throwing.
        NorvoMex.protect(URL(url("/api/items")).openConnection() as HttpURLConnection, callback)
        assertEquals("Token not available", error)
        initReady()
        val connection = URL(url("/api/items")).openConnection() as HttpURLConnection
        var completed = false
        NorvoMex.protect(connection, object : ClientCallback {
            override fun onComplete(urlConnection: HttpURLConnection) { completed = true }
            override fun onError(message: String) {}
        })
        assertTrue(completed)
        assertEquals(200, connection.responseCode)
        // The wrapper lets parseResponse find x-kpsdk-ct whatever case the JVM connection gives
        // its header names.
        NorvoMex.parseResponse(AndroidHeaders(connection))
        assertEquals(connection.getHeaderField("x-kpsdk-ct"), token())
    }

    @Test
    fun checkResponseTakesTokenAndRetryHeaderExpiry() {
        initReady()
        val store = NorvoMex.getStore()
        // The retry header is made for "fresh" and matches that token, so its 30 seconds become
        // 30,000 ms of expiry.
        NorvoMex.checkResponse(200, mapOf("x-kpsdk-ct" to "fresh", "x-kpsdk-r" to ProtectionServer.retryHeader("fresh", 30)))
        assertEquals("fresh", token())
        assertEquals(30_000L, store.currentDomainData!!.clientToken!!.expirationInMilliSeconds)
        // The same header no longer matches the token "other". The token is still taken, but its
        // expiry stays null.
        NorvoMex.checkResponse(200, mapOf("x-kpsdk-ct" to "other", "x-kpsdk-r" to ProtectionServer.retryHeader("fresh", 30)))
        assertEquals("other", token())
        assertNull(store.currentDomainData!!.clientToken!!.expirationInMilliSeconds)
    }

    @Test
    fun rateLimitedAnswerMarksNotReadyThenRefreshes() {
        initReady()
        val old = token()
        // A 429 with no headers marks the session not ready until the refresh thread fetches again
        // after the retry interval.
        NorvoMex.checkResponse(429, emptyMap())
        assertFalse(NorvoMex.isReadyForAllDomains())
        passRetryInterval()
        await { NorvoMex.isReadyForAllDomains() }
        assertTrue(token() != old && server.issuedTokens.contains(token()))
    }

    @Test
    fun rateLimitedLazySessionWaitsForTheNextRequest() {
        initReady(Priority.LAZY)
        token()
        // Under LAZY the 429 leads to no background fetch. After the interval and a pause the
        // issued count is unchanged, and only token() brings a new one.
        NorvoMex.checkResponse(429, emptyMap())
        val issued = server.issuedTokens.size
        passRetryInterval()
        Thread.sleep(500)
        assertEquals(issued, server.issuedTokens.size)
        assertTrue(server.issuedTokens.contains(token()))
    }

    @Test
    fun expiredTokenIsRefreshedThroughTheCache() {
        // A one-second lifetime lets the token expire during the test, so the await sees a
        // refreshed token; tearDown restores 300.
        server.tokenLifetimeSeconds = 1
        initReady()
        val first = token()
        await { token() != first }
        assertTrue(server.issuedTokens.contains(token()))
    }

    @Test
    fun updateReplacesEndpoints() {
        initReady()
        NorvoMex.update("agent", TestServer.config().let {
            io.norvomex.sdk.config.Config.create(io.norvomex.sdk.config.Protocol.HTTP,
                io.norvomex.sdk.config.Method.GET, "localhost", server.httpPort, "/v2/*")
        })
        await { NorvoMex.isReadyForAllDomains() }
        assertTrue(headers { NorvoMex.getHeaders("GET", url("/api/items"), it) }.isEmpty())
        assertTrue(headers { NorvoMex.getHeaders("GET", url("/v2/items"), it) }.containsKey("x-kpsdk-ct"))
    }

    @Test
    fun deleteDataDropsTheSavedTokenAndSleepReloadsIt() {
        initReady()
        val token = token()
        assertTrue(File(context.filesDir, "a.txt").exists())
        val store = NorvoMex.getStore()
        // With the in-memory token cleared, emitting SLEEP makes the SDK ready again with the same
        // token, which here can only come from a.txt.
        store.currentDomainData = null
        store.emit(org.ixredor.upload.SdkEvent(org.ixredor.upload.SdkStatus.SLEEP, 0))
        assertTrue(NorvoMex.isReadyForAllDomains())
        assertEquals(token, token())
        // deleteData removes a.txt and leaves no domain ready.
        NorvoMex.getNorvoMex().deleteData()
        assertFalse(File(context.filesDir, "a.txt").exists())
        assertFalse(NorvoMex.isReadyForAllDomains())
    }

    @Test
    fun disposeLeavesNoInstance() {
        initReady()
        NorvoMex.dispose()
        // After dispose there is no instance, so readiness checks fail with SdkTimeoutException.
        assertTrue(runCatching { NorvoMex.isReadyForAllDomains() }.exceptionOrNull() is org.ixredor.upload.SdkTimeoutException)
    }

    @Test
    fun loggerPassesEventsAtOrUnderTheLevel() {
        val events = java.util.concurrent.CopyOnWriteArrayList<LogEvent>()
        // Level 8 is set before init, and every event logged during init is expected at level 8 or
        // lower.
        NorvoMex.logger({ events.add(it) }, 8)
        initReady()
        assertTrue(events.isNotEmpty() && events.all { it.logLevel <= 8 })
        assertTrue(events.first().toLogString().startsWith("LEVEL: INFO TIME : "))
        // Setting level 16 with an empty sink stops later tests from adding to this list.
        NorvoMex.logger({ }, 16)
    }
}
