package io.norvomex.sdk.internal

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import org.ixredor.upload.MetricsUploader
import org.ixredor.upload.TimestampHolder

/**
 * Acts only when the process moves to the stopped state.
 */
internal class ProcessObserver: DefaultLifecycleObserver {

    override fun onStop(owner: LifecycleOwner) {

        // The first stop creates the shared uploader on the IO dispatcher if it does not exist
        // yet.
        if (MetricsUploader.instance == null) {
            MetricsUploader.instance = MetricsUploader(Dispatchers.IO, TimestampHolder())
        }
        val uploader = MetricsUploader.instance!!

        // Each entry's metadata is only read; no further action is taken on stop
        uploader.timers.values.forEach {
            it.metadata
        }
    }
}
