/*
 * Helpers that applyConfigPayload calls in order: gunzip inflates bytes into text, base64Decode
 * turns that text into UTF-8 JSON, and parseConfig parses it into ConfigPayload. Each logs
 * failures with code 12003, but they react differently: gunzip rethrows, base64Decode returns an
 * empty string, and parseConfig carries on after a syntax error.
 */
package org.ixredor.upload

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.norvomex.sdk.logger.Logger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal object PayloadCodec {
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

     fun gunzip(gzipBytes: ByteArray): String {
        val output = ByteArrayOutputStream()
        try {
            val input = GZIPInputStream(ByteArrayInputStream(gzipBytes))
            input.copyTo(output)
            input.close()
        } catch (e: Throwable) {
            Logger.log(4, 12003L, e.message)
            throw e
        }
        // Decoded with the platform default charset.
        return output.toString()
    }

     fun parseConfig(json: String) {
        try {
            Asserts.assertNull(Gson().fromJson(json, ConfigPayload::class.java))
        } catch (e: JsonSyntaxException) {
            Logger.log(4, 12003L, e.message)
        }
        // Runs even after a parse failure, so the feature and setting state is logged and the
        // version becomes "01" either way.
        Logger.log(16, 12002L, "${Feature.formatter}\n${SettingValue.registry}")
        SdkBootstrap.version = "01"
    }

     /**
      * An empty result here then reaches parseConfig as the JSON text.
      */
     fun base64Decode(encodedString: String): String = try {
        val decoded = Base64.decode(encodedString, Base64.DEFAULT)
        String(decoded, Charset.forName("UTF-8"))
    } catch (e: Throwable) {
        Logger.log(4, 12003L, e.message)
        ""
    }
}
