/*
 * Unit tests for path pattern matching, token message parsing, the retry header digest check, time
 * left until expiry, and the bounds on the polling and batch size settings.
 */
package org.ixredor.upload

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ProtectionServer

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun starMatchesOneOrMoreWholeSegments() {
        assertTrue(PathMatcher.matches("/v5/cart/items", "/v5/cart/*"))
        assertTrue(PathMatcher.matches("/v5/cart/a/b", "/v5/cart/*"))
        assertFalse(PathMatcher.matches("/v5/cart", "/v5/cart/*"))
        assertFalse(PathMatcher.matches("/v5/carts/a", "/v5/cart/*"))
        assertTrue(PathMatcher.matches("/v5/orders", "/v5/orders"))
        assertFalse(PathMatcher.matches("/v5/orders/1", "/v5/orders"))
    }

    @Test
    fun tokenMessageFieldsAndExpiry() {
        // Fields are separated by colons. The third is the percent-decoded token, with "+" kept
        // and "%21" becoming "!". The seventh is server time, and the eighth is the lifetime in
        // seconds, so 30 gives 30,000 ms.
        val token = ClientToken("KPSDK:OK:a+b%21:0:0:0:1000:30")
        assertEquals("a+b!", token.ctoken)
        assertEquals(1000L, token.serverTimeInMillis)
        assertEquals(30_000L, token.expirationInMilliSeconds)
        // A message without a lifetime field has a null expiry, and text that is not a token
        // message has a null ctoken.
        assertNull(ClientToken("KPSDK:OK:abc").expirationInMilliSeconds)
        assertNull(ClientToken("short").ctoken)
    }

    @Test
    fun retryHeaderDecodesOnlyAgainstItsToken() {
        // The interval comes back only when the header's digest matches the given token. A
        // different token, or input that is not Base64, gives null.
        assertEquals(45, Encoder.decodeInterval(ProtectionServer.retryHeader("t1", 45), "t1"))
        assertNull(Encoder.decodeInterval(ProtectionServer.retryHeader("t1", 45), "t2"))
        assertNull(Encoder.decodeInterval("not base64!", "t1"))
    }

    @Test
    fun expiryIsCountedFromTheTokensLifetime() {
        val data = DomainData("localhost", "")
        data.clientToken = ClientToken("KPSDK:OK:abc:0:0:0:1000:2")
        // With a 2-second lifetime, computeExpiration sets an expiry and compute returns between
        // 1,000 and 2,000 ms left. An expiry at 1 ms since the epoch is long past, so
        // coerceAtLeast gives 0.
        data.computeExpiration()
        assertTrue(TimeConverter.compute(data) in 1_000L..2_000L)
        data.clientToken!!.expiryTimestamp = 1L
        assertEquals(0L, TimeConverter.compute(data))
    }

    @Test
    fun validatedValueFallsBackToTheDefaultOutOfRange() {
        val polling = PollingTime()
        // 300 is out of range, so the validated value falls back to 600, while 5000 is kept.
        polling.setValue(300)
        assertEquals(600, polling.getValidatedValue())
        polling.setValue(5000)
        assertEquals(5000, polling.getValidatedValue())
    }

    @Test
    fun effectiveValueClampsBelowAndDefaultsAbove() {
        val size = BatchMaxSize()
        // 3 is raised to 5 and 20 gives 15, while 0 stays 0 and 9 is kept as it is.
        size.setValue(3)
        assertEquals(5, size.getEffectiveValue())
        size.setValue(20)
        assertEquals(15, size.getEffectiveValue())
        size.setValue(0)
        assertEquals(0, size.getEffectiveValue())
        size.setValue(9)
        assertEquals(9, size.getEffectiveValue())
    }
}
