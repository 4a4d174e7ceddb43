package org.ixredor.upload

import kotlinx.coroutines.delay

/**
 * Times the initialisation: once the session is ready, its phase ends and joins the metrics batch.
 */
class InitTask(private val impl: NorvoMexImpl) {
    suspend fun doInBackground() {
        val uploader = MetricsUploader.instance ?: return
        // Without a sampled timer for this phase there is nothing to wait for.
        if (!uploader.timers.containsKey(MetricsPhase.INITIALISATION)) return
        var waitedMs = 0L
        while (!impl.isStoreReady()) {
            if (waitedMs >= MAX_WAIT_MS) return
            delay(STEP_MS)
            waitedMs += STEP_MS
        }
        uploader.recordStep(MetricsPhase.INITIALISATION, "ready")
        uploader.endMetric(MetricsPhase.INITIALISATION)
    }

    private companion object {
        const val STEP_MS = 100L
        const val MAX_WAIT_MS = 60_000L
    }
}
