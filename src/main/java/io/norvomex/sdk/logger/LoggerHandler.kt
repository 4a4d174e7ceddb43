/*
 * Single-method handler that each log event is passed to, usable as a lambda.
 */
package io.norvomex.sdk.logger

fun interface LoggerHandler {
    fun log(logEvent: LogEvent)
}
