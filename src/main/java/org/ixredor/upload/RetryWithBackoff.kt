package org.ixredor.upload

import kotlin.math.pow
import kotlinx.coroutines.delay

internal suspend fun retryWithBackoff(owner:SdkSession){
    // Calculate backoff delay (50ms * 2^retryAttempt)
    val backoffMillis = 2.0.pow(owner.retryAttempt).toInt() * 50L
    delay(backoffMillis)
    // Transition to paused state
    owner.emit(SdkEvent(SdkStatus.PAUSE, 0))
    // Reschedule task after delay
    SdkSession.startSession(owner)
}
