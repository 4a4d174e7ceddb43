/*
 * Runs one-time setup off the main thread: runInit sets the shared initialized flag, and on the
 * main looper it relaunches itself on Dispatchers.Default, where it calls initMethod directly.
 */
package org.ixredor.upload

import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class InitGate {
    companion object {
        private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default

        var initialized: Boolean = false

        fun runInit(initMethod: () -> Unit) {
            // The flag turns true before initMethod runs, even when that run is deferred to the
            // coroutine.
            initialized = true
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Called on the main thread: re-enter on a background dispatcher
                CoroutineScope(defaultDispatcher).launch {
                    runInit(initMethod)
                }.start()
            } else {
                initMethod()
            }
        }
    }
}
