/*
 * One named step of a timed phase and its duration in milliseconds.
 */
package org.ixredor.upload

data class PerformanceSpan(val name: String, val durationMs: Long)
