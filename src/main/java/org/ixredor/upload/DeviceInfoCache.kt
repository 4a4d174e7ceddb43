/*
 * Holds the encoded device info, volatile so every thread sees the latest value.
 */
package org.ixredor.upload

object DeviceInfoCache {
    @Volatile
    var encodedDeviceInfo: String? = null
}
