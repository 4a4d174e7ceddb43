/*
 * Header requests made before the session is ready wait in a list. The next COMPLETED or failure
 * event the tracker hears answers all of them, with headers or with a RequestHeaderReason.
 */
package org.ixredor.upload

import io.norvomex.sdk.HeadersCallback
import io.norvomex.sdk.Priority
import io.norvomex.sdk.RequestHeaderReason
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Answers header requests: at once when the session is ready, else when it becomes ready or fails.
 */
class SdkStateTracker : ResultListener {
    private val waiting = CopyOnWriteArrayList<Pair<SdkSession, HeadersCallback>>()

    fun requestHeaders(store: SdkSession, callback: HeadersCallback) {
        if (store.isReady()) {
            callback.onSuccess(HeaderBuilder.buildHeaders(null, store.currentDomainData))
            return
        }
        waiting.add(store to callback)
        // A LAZY session fetches only on demand, so a waiting request starts it.
        if (store.priority == Priority.LAZY) {
            store.prepare()
        }
    }

    override fun onResult(sdkEvent: SdkEvent) {
        val failed = sdkEvent.status in FAILURES
        if (sdkEvent.status != SdkStatus.COMPLETED && !failed) return
        for (entry in waiting) {
            // Only the caller that removes an entry answers it, so each callback runs once even
            // when events arrive together.
            if (!waiting.remove(entry)) continue
            val (store, callback) = entry
            if (failed) {
                // The event's value becomes the status code, so an ERROR with value 0 gives
                // statusCode 0.
                callback.onFailure(RequestHeaderReason(sdkEvent.value))
            } else {
                callback.onSuccess(HeaderBuilder.buildHeaders(null, store.currentDomainData))
            }
        }
    }

    private companion object {
        val FAILURES = setOf(
            SdkStatus.NULL_URL, SdkStatus.SLEEP, SdkStatus.DISABLED, SdkStatus.OUT_INTERNET, SdkStatus.ERROR
        )
    }
}
