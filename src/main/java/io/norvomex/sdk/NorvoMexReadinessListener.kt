/*
 * Told of each readiness stage: awaiting, initialising, unreachable server, ready.
 */
package io.norvomex.sdk

interface NorvoMexReadinessListener {
    fun onAwaitingInterrogation()

    fun onInitialisationInProgress()

    fun onUnreachableServer(server: String)

    fun onReady()
}
