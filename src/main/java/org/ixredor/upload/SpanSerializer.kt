package org.ixredor.upload

import android.util.Base64

/**
 * Encodes a batch item as Base64 of "phase,duration" followed by ";name:duration" per span.
 */
object SpanSerializer {
    fun encode(item: BatchItem): String {
        val text = "${item.phase.name},${item.durationMs}" +
            item.spans.joinToString("") { ";${it.name}:${it.durationMs}" }
        return Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
