/*
 * Adapts SDK status events to the public readiness listener. Every event first has its status name
 * logged under code 8000, then the status picks the callback. Some branches log an extra code
 * before calling the listener.
 */
package org.ixredor.upload

import io.norvomex.sdk.NorvoMexReadinessListener
import io.norvomex.sdk.logger.Logger

/**
 * Maps each SdkStatus to at most one listener call; ERROR, PAUSE, RESUME, NETWORKCHECK and SLEEP_NETWORKDOWN reach none.
 */
internal class ReadinessListenerAdapter(norvoMexReadinessListener: NorvoMexReadinessListener) : ResultListener {

    private val listener = norvoMexReadinessListener

    override fun onResult(sdkEvent: SdkEvent) {

        Logger.log(16, 8000L, sdkEvent.status.name)

        when(sdkEvent.status) {
            SdkStatus.IDLE ->
                listener.onAwaitingInterrogation()
            SdkStatus.START,
            SdkStatus.PROCESS,
            SdkStatus.RETRY ->{
                Logger.log(16, 8004L, "" )

                listener.onInitialisationInProgress()
            }
            SdkStatus.NULL_URL,
            SdkStatus.SLEEP,
            SdkStatus.DISABLED,
            SdkStatus.OUT_INTERNET -> {
                // Logs the event value, for example the server code a SLEEP event carries, but the
                // listener receives status.server, not that value.
                Logger.log(16, 8002L, "${sdkEvent.value}"  )

                listener.onUnreachableServer(sdkEvent.status.server)
            }
            SdkStatus.COMPLETED -> {
                Logger.log(16, 8001L, "" )
                listener.onReady()
            }
            SdkStatus.ERROR -> return
            SdkStatus.PAUSE -> return
            SdkStatus.RESUME, SdkStatus.NETWORKCHECK, SdkStatus.SLEEP_NETWORKDOWN -> return
        }
    }
}
