package org.ixredor.upload

/**
 * Feature flags; each is saved under its key and starts at its default.
 */
enum class Feature(val key: String, val default: Boolean) {
    PerformanceMetricsFlag("performanceMetricsFlag", false);

    private val state = EnabledState().apply { setEnabled(default) }

    val enabled: Boolean
        get() = state.enabled.get()

    fun setEnabled(value: Boolean) = state.setEnabled(value)

    fun isEnabled(): Boolean = enabled

    fun getValue(): String? = key

    companion object {
        @JvmField
        val formatter = SettingsFormatter()
    }
}
