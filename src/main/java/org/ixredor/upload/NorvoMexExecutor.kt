package org.ixredor.upload

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The one background executor that the facade runs init on; created by its first task.
 */
object NorvoMexExecutor {
    @Volatile
    private var executor: ExecutorService? = null

    val isInitialized: Boolean
        get() = executor != null

    @Synchronized
    fun executeDefault(block: () -> Unit) {
        val current = executor ?: Executors.newSingleThreadExecutor { r ->
            Thread(r, "norvomex-default").apply { isDaemon = true }
        }.also { executor = it }
        current.execute(block)
    }
}
