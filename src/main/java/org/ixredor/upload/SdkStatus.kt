package org.ixredor.upload

/**
 * Session states; server is the name the readiness listener hears when the status means the
 * server cannot be reached.
 */
enum class SdkStatus {
    IDLE, START, PROCESS, RETRY, NULL_URL, SLEEP, DISABLED, OUT_INTERNET, COMPLETED, ERROR, PAUSE,
    RESUME, NETWORKCHECK, SLEEP_NETWORKDOWN;

    val server: String
        get() = name
}
