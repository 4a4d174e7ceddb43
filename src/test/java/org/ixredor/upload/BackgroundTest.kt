/*
 * Tests the SDK's background work: saved flags and settings, polling the remote config at mfc, the
 * config hash check on answers, and timing the initialisation phase and uploading it to pm. It
 * runs under Robolectric with coroutine test time. tearDown disposes the SDK, turns metrics off,
 * passes each of the three settings its own value through setValue, and puts the server's config
 * header values back to their defaults.
 */
package org.ixredor.upload

import android.os.Looper
import android.util.Base64
import org.robolectric.Shadows.shadowOf
import io.norvomex.sdk.NorvoMex
import io.norvomex.sdk.Priority
import io.norvomex.sdk.TestServer
import io.norvomex.sdk.TestServer.await
import io.norvomex.sdk.TestServer.server
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        NorvoMex.dispose()
        context.deleteFile("a.txt")
        Feature.PerformanceMetricsFlag.setEnabled(false)
        listOf(PollingTime.INSTANCE, BatchMaxSize.INSTANCE, PerformanceMetricsSampling.INSTANCE)
            .forEach { it.setValue((it.value as Int)) }
        server.configPayload = null
        server.configHash = "01"
    }

    private fun ready() {
        NorvoMex.init(context, "agent", null, Priority.LOW, TestServer.config())
        await { NorvoMex.isReadyForAllDomains() }
    }

    /** Base64 of gzip of Base64 JSON, as the x-kpsdk-fc header carries it. */
    private fun payload(json: String): String {
        // The JSON is Base64 encoded first, then gzipped, then the gzip bytes are Base64 encoded.
        // use closes the gzip stream so its trailer is written before toByteArray reads the
        // buffer.
        val gzipped = ByteArrayOutputStream().also { out ->
            GZIPOutputStream(out).use { it.write(Base64.encode(json.toByteArray(), Base64.NO_WRAP)) }
        }
        return Base64.encodeToString(gzipped.toByteArray(), Base64.NO_WRAP)
    }

    @Test
    fun savedFlagsAndSettingsAreLoaded() {
        context.getSharedPreferences("flagsAndConfigSP", 0).edit()
            .putBoolean("performanceMetricsFlag", true).putInt("pollingTime", 900).putInt("batchMaxSize", 7)
            .commit()
        // Reads the flagsAndConfigSP preferences. The file is cleared afterwards so later tests do
        // not load these values.
        PreferenceLoader.loadPreferences(context)
        assertTrue(Feature.PerformanceMetricsFlag.enabled)
        assertEquals(900, PollingTime.seconds())
        assertEquals(7, BatchMaxSize.current())
        context.getSharedPreferences("flagsAndConfigSP", 0).edit().clear().commit()
    }

    @Test
    fun periodicFetcherPollsTheRemoteConfigAndTakesItsPayload() = runTest {
        ready()
        SdkBootstrap.version = "05"
        server.configHash = "07"
        // The server's hash 07 differs from the local version 05, so a poll brings a payload. The
        // await below expects the version to end up as 01 after at least one new mfc request.
        server.configPayload = payload("null")
        val polls = server.requests.count { it.first.endsWith("/mfc") }
        val job = launch { PeriodicFetcher().run() }
        // Moves virtual time past 600,000 ms, the 600-second polling default, so the fetcher's
        // wait ends. The request itself runs on real threads, hence the await.
        advanceTimeBy(600_001)
        await { server.requests.count { it.first.endsWith("/mfc") } > polls && SdkBootstrap.version == "01" }
        job.cancel()
    }

    @Test
    fun sameConfigHashBringsNoRemoteConfig() {
        ready()
        SdkBootstrap.version = "05"
        // Hash 05 equals the local version, so the payload is not applied and the version stays
        // 05. It is set back to 01 for later tests.
        NorvoMex.checkResponse(200, mapOf("x-kpsdk-h" to "05", "x-kpsdk-fc" to payload("null")))
        Thread.sleep(300)
        assertEquals("05", SdkBootstrap.version)
        SdkBootstrap.version = "01"
    }

    @Test
    fun initPhaseIsTimedAndUploadedToPm() = runTest {
        context.getSharedPreferences("flagsAndConfigSP", 0).edit()
            .putBoolean("performanceMetricsFlag", true).putInt("performanceMetricsSampling", 10_000).commit()
        PreferenceLoader.loadPreferences(context)
        ready()
        // Runs the main looper's queued work so tasks posted during init finish before the
        // uploader is built.
        shadowOf(Looper.getMainLooper()).idle()
        val uploader = MetricsUploader(StandardTestDispatcher(testScheduler), TimestampHolder())
        MetricsUploader.startMetric(uploader, MetricsPhase.INITIALISATION)
        uploader.recordStep(MetricsPhase.INITIALISATION, "ready")
        uploader.endMetric(MetricsPhase.INITIALISATION)
        uploader.config = TestServer.config()
        val batch = uploader.serializeBatch()
        // Ending the phase leaves a serialized batch longer than that four-character value, and
        // the await below matches the upload by this exact body.
        assertTrue(batch.length > "AAE=".length)
        uploader.launchUpload()
        // Moves virtual time past 10,000 ms so the upload loop's wait ends and the batch is posted
        // to pm.
        advanceTimeBy(10_001)
        await { server.requests.any { it.first.endsWith("/pm") && it.third == batch } }
        // Also waits until the shared MetricsUploader instance holds a batch longer than that same
        // value.
        await { MetricsUploader.instance?.serializeBatch()?.let { it.length > "AAE=".length } == true }
        context.getSharedPreferences("flagsAndConfigSP", 0).edit().clear().commit()
        // Sampling 0 ends the upload loop.
        PerformanceMetricsSampling.INSTANCE.setValue(0)
    }
}
