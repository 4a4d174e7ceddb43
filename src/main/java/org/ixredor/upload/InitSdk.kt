package org.ixredor.upload

import android.content.Context

/**
 * Loads the saved flags and settings, then polls the remote config.
 */
suspend fun initSdk(context: Context) {
    PreferenceLoader.loadPreferences(context)
    PeriodicFetcher().run()
}
