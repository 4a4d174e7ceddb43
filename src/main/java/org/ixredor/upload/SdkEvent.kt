package org.ixredor.upload

/**
 * A status change of the session; value is the HTTP status or other code that goes with it.
 */
data class SdkEvent(val status: SdkStatus, val value: Int)
