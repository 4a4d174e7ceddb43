package org.ixredor.upload

import android.content.Context
import android.os.Handler

/**
 * Runs the session's fetch once after a delay, on the refresh thread; the listener hears RETRY.
 */
class RefreshWorker(var context: Context?, var listener: ResultListener?, var callback: (() -> Unit)?) {
    var handler: Handler? = null
    var currentTask: Runnable? = null

    fun schedule(delayMs: Long) {
        stop()
        val task = Runnable {
            currentTask = null
            if (context != null) {
                listener?.onResult(SdkEvent(SdkStatus.RETRY, 0))
                callback?.invoke()
            }
        }
        currentTask = task
        handler?.postDelayed(task, delayMs)
    }

    fun stop() {
        currentTask?.let { handler?.removeCallbacks(it) }
        currentTask = null
    }
}
