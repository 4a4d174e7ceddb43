/*
 * Decodes a payload by Base64, then gunzip, then a second Base64 step, and parses the resulting
 * JSON; any failure is logged as code 12003 and swallowed.
 */
package org.ixredor.upload

import android.content.Context
import android.util.Base64
import io.norvomex.sdk.logger.Logger

public suspend fun applyConfigPayload(payload: String, context: Context) {
    try {
        val gzipped = payload
            .toByteArray(Charsets.UTF_8)
            .let { Base64.decode(it, Base64.DEFAULT) }


        val base64 = PayloadCodec.gunzip(gzipped)
        val json = PayloadCodec.base64Decode(base64)
        PayloadCodec.parseConfig(json)
    } catch (error: Throwable) {
        Logger.log(4, 12003L, error.message)
    }
}
