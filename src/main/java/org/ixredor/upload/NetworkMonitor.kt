package org.ixredor.upload

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Puts the session to sleep when the network goes and fetches again when it comes back.
 */
class NetworkMonitor(private val session: SdkSession) : ConnectivityManager.NetworkCallback() {

    fun register(context: Context) {
        context.getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(this)
    }

    fun unregister(context: Context) {
        try {
            context.getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(this)
        } catch (e: IllegalArgumentException) {
            // Not registered.
        }
    }

    override fun onLost(network: Network) {
        session.emit(SdkEvent(SdkStatus.SLEEP_NETWORKDOWN, 0))
    }

    override fun onAvailable(network: Network) {
        if (session.status == SdkStatus.SLEEP_NETWORKDOWN) {
            session.prepare()
        }
    }
}
