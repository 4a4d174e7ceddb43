package org.ixredor.upload

/**
 * An ended phase waiting in the upload batch; its size is that of its encoding.
 */
class BatchItem(val phase: MetricsPhase, val durationMs: Long, val spans: List<PerformanceSpan>) {
    fun size(): Int = SpanSerializer.encode(this).length
}
