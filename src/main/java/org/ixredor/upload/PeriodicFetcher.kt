package org.ixredor.upload

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import io.norvomex.sdk.NorvoMex
import io.norvomex.sdk.logger.Logger
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient
import okhttp3.Request

class PeriodicFetcher {
    /**
     * Sends a GET to the mfc endpoint every [PollingTime.seconds] seconds. A tick is skipped if
     * [PollingTime.seconds] has grown since the last wait, or if [SdkBootstrap.lastSentMillis]
     * is set and less than 99% of the interval has passed since then.
     *
     * Returns as soon as [PollingTime.seconds] is 0.
     */

    suspend fun run() {
        val callback = ConfigPollResponseHandler()

        var lastPollingInterval = PollingTime.seconds() * 1000L
        // A polling time of 0 disables fetching before the first wait.
        if (lastPollingInterval == 0L) return

        SdkBootstrap.lastSentMillis = null
        delay(lastPollingInterval)
        while (true) {
            // Compares with the interval just waited, e.g. 60 s then 30 s still sends, while 30 s
            // then 60 s skips this tick.
            val intervalDecreased = PollingTime.seconds() * 1000L <= lastPollingInterval
            val lastSuccess = SdkBootstrap.lastSentMillis
            val noRecentSend = lastSuccess == null ||
                    (System.currentTimeMillis() - lastSuccess >= lastPollingInterval * 0.99)

            if (intervalDecreased && noRecentSend) {
                // Without a config the tick is skipped silently.
                SdkBootstrap.config?.let {
                    val url = UrlBuilder.buildUrl(
                        it,
                        "/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/mfc"
                    )
                    try {
                        val client = OkHttpClient.Builder()
                            .addNetworkInterceptor(NorvoMex.obtainInterceptor())
                            .build()
                        val request = Request.Builder().url(url).build()
                        FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback)
                    } catch (e: Exception) {
                        Logger.log(4, 12004L, e.message)
                    }
                }
            }

            lastPollingInterval = PollingTime.seconds() * 1000L
            if (lastPollingInterval == 0L) return
            // Cleared before each wait, so only a send recorded during the coming wait can skip
            // the next tick.
            SdkBootstrap.lastSentMillis = null
            delay(lastPollingInterval)
        }
    }
}
