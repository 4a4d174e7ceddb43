package org.ixredor.upload

import io.norvomex.sdk.NorvoMex
import io.norvomex.sdk.logger.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Outcome of a remote config poll: records the send and hands the config headers to the session.
 */
class ConfigPollResponseHandler : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger.log(4, 12004L, e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (it.isSuccessful) {
                SdkBootstrap.lastSentMillis = System.currentTimeMillis()
                NorvoMex.getStore().applyResponseHeaders(it.header("x-kpsdk-h"), it.header("x-kpsdk-fc"))
            }
        }
    }
}
