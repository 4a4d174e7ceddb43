package org.ixredor.upload

import android.content.Context
import android.util.Base64
import io.norvomex.sdk.logger.Logger

public suspend fun PayloadSender(payload: String, context: Context) {
    try {
        // The payload is Base64 of gzip of Base64 JSON, and the layers are undone in that order.
        val gzipped = payload
            .toByteArray(Charsets.UTF_8)
            .let { Base64.decode(it, Base64.DEFAULT) }


        val json = PayloadCodec.gunzip(gzipped)
        val base64 = PayloadCodec.base64Decode(json)
        PayloadCodec.parseConfig(base64)
    } catch (error: Throwable) {
        Logger.log(4, 12003L, error.message)
    }
}
