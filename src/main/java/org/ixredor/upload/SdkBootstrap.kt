/*
 * Holds shared SDK state read from other code: the version header value, the active Config and the
 * last send time. init runs initSdk on an IO coroutine, so the caller returns without waiting.
 */
package org.ixredor.upload

import android.content.Context
import io.norvomex.sdk.config.Config
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class SdkBootstrap {
    companion object {
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

        var version: String = "01"

        var config: Config? = null
        var lastSentMillis: Long? = null

        fun init(context: Context) {
            val scope = CoroutineScope(ioDispatcher)
            scope.launch {
                initSdk(context)
            }
        }
    }
}
