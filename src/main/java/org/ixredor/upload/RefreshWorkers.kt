package org.ixredor.upload

import android.os.Handler
import android.os.HandlerThread

/**
 * Owns the thread the refresh workers run on: started with the first worker, ended with the last.
 */
object RefreshWorkers {
    private val workers = HashSet<RefreshWorker>()
    private var thread: HandlerThread? = null

    @Synchronized
    fun register(worker: RefreshWorker) {
        val current = thread ?: HandlerThread("norvomex-refresh").also { it.start(); thread = it }
        worker.handler = Handler(current.looper)
        workers.add(worker)
    }

    @Synchronized
    fun unregister(worker: RefreshWorker) {
        workers.remove(worker)
        if (workers.isEmpty()) {
            thread?.quitSafely()
            thread = null
        }
    }
}
