/*
 * Holds one log record and renders it as one line with the level name, formatted time, code and
 * optional extra text.
 */
package io.norvomex.sdk.logger

import org.ixredor.upload.LogFormat

data class LogEvent(var logMillis: Long, var logLevel: Int, var logCode: Long, var extraMessage: String?) {

    fun toLogString(): String {
        return ("LEVEL: " + LogFormat.levelName(logLevel)
                + " TIME : " + LogFormat.formatTimestamp(logMillis) + " CODE : " + logCode
                + (if (extraMessage != null) " EXTRA : $extraMessage" else ""))
    }
}
