/*
 * Collects sampled timing metrics per MetricsPhase and uploads them in batches. startMetric opens
 * a MetricsEntry in timers, recordStep appends spans to it, and endMetric moves the finished entry
 * into batchItems. launchUpload starts uploadLoop on ioDispatcher. Every flushIntervalSeconds the
 * loop checks the time since lastFlush and the batch size, then posts the serialized batch and
 * clears it. timers and batchItems are plain collections used both by callers and by the loop.
 */
package org.ixredor.upload

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import io.norvomex.sdk.NorvoMex
import io.norvomex.sdk.config.Config
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

class MetricsUploader(private val ioDispatcher: CoroutineDispatcher, val lastFlush: TimestampHolder) {
    companion object {
        var instance: MetricsUploader? = null

        fun startMetric(instance: MetricsUploader, type: MetricsPhase) {
            if (!Feature.PerformanceMetricsFlag.enabled) return
            // Sampled: only a share of 1..10000 draws starts a timer
            if ((1..10_000).random() > PerformanceMetricsSampling.current()) return
            val entry = MetricsEntry(type = type)
            // Starting the same phase again replaces the earlier entry and its spans.
            instance.timers[type] = entry
        }
    }

    private val flushIntervalSeconds = 10
    private val batchItems = ArrayList<BatchItem>()

    val timers = LinkedHashMap<MetricsPhase, MetricsEntry>()

    var config: Config? = null

    fun launchUpload() {
        CoroutineScope(ioDispatcher).launch {
            uploadLoop()
        }
    }

    fun recordStep(type: MetricsPhase, label: String) {
        val entry = timers[type] ?: return
        // An entry with endTime set is finished, so further steps are ignored.
        if (entry.endTime != 0L) return
        val now = System.currentTimeMillis()
        // Each span is the time since lastTimestamp, which then moves to now, so consecutive spans
        // do not overlap.
        val stepMs = now - entry.lastTimestamp
        entry.lastTimestamp = now
        entry.spans.add(PerformanceSpan(name = label, durationMs = stepMs))
    }

    /**
     * Ends the phase's timer and puts it into the batch.
     */
    fun endMetric(type: MetricsPhase) {
        val entry = timers.remove(type) ?: return
        entry.endTime = System.currentTimeMillis()
        // Example: start 1000 ms and end 1750 ms record a duration of 750 ms.
        batchItems.add(BatchItem(type, entry.endTime - entry.startTime, entry.spans))
    }

    fun serializeBatch(): String {
        // Items are joined with "i" behind the fixed prefix, so an empty batch yields just the
        // prefix.
        return "AAE=" + batchItems.joinToString("i") { item -> SpanSerializer.encode(item) }
    }

    private suspend fun uploadLoop() {
        delay(TimeUnit.SECONDS.toMillis(flushIntervalSeconds.toLong()))
        // The sampling rate is read before each pass, and the loop ends once it is 0.
        while (PerformanceMetricsSampling.current() != 0) {
            val flushTimeMs = TimeUnit.SECONDS.toMillis(BatchFlushInterval.current().toLong())
            val elapsed = System.currentTimeMillis() - lastFlush.timestamp

            // Flush once the interval has passed or the batch has reached its size limit
            if (elapsed >= flushTimeMs || batchItems.sumOf { it.size() } >= (BatchMaxSize.current() * 1000)) {
                if (batchItems.isNotEmpty()) {
                    val localConfig = config
                    val body = serializeBatch()
                    val callback = MetricsResponseHandler()

                    if (localConfig != null) {
                        val url = UrlBuilder.buildUrl(
                            localConfig,
                            "/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/pm"
                        )
                        try {
                            val client: OkHttpClient =
                                OkHttpClient.Builder().addNetworkInterceptor(
                                    NorvoMex.obtainInterceptor()
                                ).build()
                            val builder: Request.Builder = Request.Builder().url(url)
                            if (body != null) {
                                builder.post(
                                    body.toRequestBody(
                                        "application/json; charset=utf-8".toMediaTypeOrNull()
                                    )
                                )
                            }
                            FirebasePerfOkHttpClient.enqueue(client.newCall(builder.build()), callback)
                        } catch (e: Exception) {
                        }
                    }

                    // The batch is cleared and lastFlush reset even when config is null or sending
                    // throws, so those items are not kept.
                    batchItems.clear()
                    lastFlush.timestamp = System.currentTimeMillis()
                }
            }
            delay(TimeUnit.SECONDS.toMillis(flushIntervalSeconds.toLong()))
        }
    }
}
