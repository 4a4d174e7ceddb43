package org.ixredor.upload

/**
 * The timer of one phase: its steps, and its end time once ended (0 before).
 */
class MetricsEntry(val type: MetricsPhase) {
    val startTime: Long = System.currentTimeMillis()
    var lastTimestamp: Long = startTime
    var endTime: Long = 0L
    val spans = ArrayList<PerformanceSpan>()
    val metadata: Map<String, String>
        get() = mapOf("phase" to type.name, "steps" to spans.size.toString())
}
