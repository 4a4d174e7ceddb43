/*
 * Names log levels 2, 4, 8 and 16, shows any other level as its number, and formats millisecond
 * timestamps.
 */
package org.ixredor.upload

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogFormat {
    @JvmStatic
    fun levelName(level: Int): String = when (level) {
        2 -> "ERROR"
        4 -> "WARN"
        8 -> "INFO"
        16 -> "DEBUG"
        else -> level.toString()
    }

    @JvmStatic
    fun formatTimestamp(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(millis))
}
