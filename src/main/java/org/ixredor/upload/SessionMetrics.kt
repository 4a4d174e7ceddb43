/*
 * Collects timing values and answers for one unit of work and builds a JSON object string from
 * them by hand.
 */
package org.ixredor.upload

internal class SessionMetrics {
    var workTime: Long = 0
    var dTime: Long = 0
    var resultTime: Long = 0
    var startTime: Long = 0
    var timing: TimeSpan? = null
    var answers: MutableList<Any?> = mutableListOf()
    var id: String = ""

    /**
     * Closes the timing of the work since startTime.
     */
    fun reset() {
        // startTime must already be set; for example, start 1000 and now 1250 give workTime 250.
        timing = TimeSpan(startTime, System.currentTimeMillis())
        workTime = timing!!.endMs - startTime
    }

    fun toJsonString(): String {
        val sb = StringBuilder()
        sb.append("{")
        sb.append("\"workTime\":").append(workTime).append(",")
        sb.append("\"id\":").append("\"").append(id).append("\"").append(",")
        sb.append("\"answers\":").append(answers).append(",")
        sb.append("\"d\":").append(dTime).append(",")
        sb.append("\"rst\":").append(resultTime).append(",")
        sb.append("\"st\":").append(startTime).append(",")
        // reset() must have run first, or timing is null and the !! throws.
        sb.append("\"duration\":").append(timing!!.duration)
        sb.append("}")
        return sb.toString()
    }
}
