package org.ixredor.upload

import android.content.Context
import io.norvomex.sdk.logger.Logger
import kotlinx.coroutines.Dispatchers

internal object PreferenceLoader{
    private val ioDispatcher = Dispatchers.IO

    // Preference keys and defaults for feature flags and configuration
    private const val SP_HASH_VALUE = "hashValue"    // Key for config version hash
    private const val DEFAULT_HASH = "01"           // Default config version
    private const val PREF_KEY = "flagsAndConfigSP"   // SharedPreferences name
    const val defaultFlag = 0


    fun loadPreferences(context: Context) {
        // Mode 0 is MODE_PRIVATE.
        context.getSharedPreferences(PREF_KEY, 0).run {
            // Set config version from saved preference
            SdkBootstrap.version = getString(SP_HASH_VALUE, DEFAULT_HASH) ?: DEFAULT_HASH

            // Load feature flags
            Feature.values().forEach {
                // Each flag falls back to its own default when nothing is stored under its key.
                it.setEnabled(getBoolean(it.key, it.default))
            }

            // Load settings values
            SettingsRegistry.getObjectSettings().forEach {
                // Settings with no stored value keep their current value.
                it.setValue(getInt(it.name, it.getValue()))
            }

            // Check registered settings
            SettingsRegistry.getMarkerSettings().forEach {
                Asserts.assertNull(it)
            }

            // Log initial configuration
            Logger.log(16, 12000L, "${Feature.formatter}\n${SettingValue.registry}")
        }
    }
}
