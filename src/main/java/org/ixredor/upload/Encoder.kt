package org.ixredor.upload

import android.util.Base64
import java.security.MessageDigest

/**
 * The retry header x-kpsdk-r is Base64 of "seconds:digest", where digest is the first 8 hex digits
 * of the SHA-256 of the token it was issued with.
 */
object Encoder {
    @JvmStatic
    fun decodeInterval(retryHeader: String, token: String): Int? {
        val text = try {
            String(Base64.decode(retryHeader, Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            return null
        }
        val parts = text.split(":")
        if (parts.size != 2 || parts[1] != digest(token)) return null
        return parts[0].toIntOrNull()
    }

    /**
     * Encodes request options as Base64 of their "key=value" pairs joined by '&'.
     */
    @JvmStatic
    fun encode(options: RequestOptions): String {
        val text = "timeoutMs=${options.timeoutMs}&retries=${options.retries}"
        return Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    private fun digest(token: String): String =
        MessageDigest.getInstance("SHA-256").digest(token.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }.substring(0, 8)
}
