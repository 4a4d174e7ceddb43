package org.ixredor.upload

import android.util.Base64
import com.google.gson.Gson

/**
 * The x-kpsdk-dv header: Base64 of the device info as JSON.
 */
object DeviceInfoEncoder {
    fun encode(info: DeviceInfo): String =
        Base64.encodeToString(Gson().toJson(info).toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
