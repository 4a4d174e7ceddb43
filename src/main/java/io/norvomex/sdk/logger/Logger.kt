/*
 * Logger shared by the whole process that filters events by a numeric threshold and passes the
 * rest to one optional handler.
 */
package io.norvomex.sdk.logger

object Logger {

    private var handler: LoggerHandler? = null
    private var level = 16

    @JvmStatic
    fun init(handler: LoggerHandler?, level: Int){
        this.handler = handler
        this.level = level
    }

    @JvmStatic
    @JvmOverloads
    fun log(level: Int, code: Long, extraMessage: String? = null) {
        // Smaller levels pass more easily: with threshold 16, levels 2 to 16 pass and 32 is
        // dropped.
        if (this.level >= level) {
            handler?.log(LogEvent(System.currentTimeMillis(), level, code, extraMessage))
        }
    }
}
