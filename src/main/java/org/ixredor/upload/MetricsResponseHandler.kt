/*
 * Network failures log their message at level 4, which LogFormat calls WARN. Any response logs its
 * status code at level 16 and is closed by use.
 */
package org.ixredor.upload

import io.norvomex.sdk.logger.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Outcome of a metrics upload; it is only logged.
 */
class MetricsResponseHandler : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.log(4, 12101L, e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use { Logger.log(16, 12100L, it.code.toString()) }
    }
}
