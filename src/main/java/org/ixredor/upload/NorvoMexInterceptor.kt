/*
 * An OkHttp interceptor that adds the SDK's headers to requests that isValid accepts. intercept
 * reads the store's availability under a lock on the NorvoMexImpl. If the store is available, it
 * sends with headers from getHeaders. If not, and priority is LAZY and the path and method are
 * listed in Endpoints, it sends with locally built headers. Otherwise it blocks in waitUntilReady,
 * then sends or throws NotReadyException. sendRequest applies the headers, proceeds, and passes
 * the response to parseResponse before returning it.
 */
package org.ixredor.upload

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import androidx.webkit.WebViewCompat
import io.norvomex.sdk.NorvoMexInterface
import io.norvomex.sdk.NotReadyException
import io.norvomex.sdk.Priority
import io.norvomex.sdk.config.Method
import io.norvomex.sdk.logger.Logger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class NorvoMexInterceptor(
    private val localNorvoMex: NorvoMexInterface,
    private val priority: Priority,
    private val waitMillis: Int,
    private val context: Context?
) : Interceptor {

    /**
     * Polls every 100 ms for up to waitMillis; for example, 1000 allows at most 10 sleeps. Returns
     * false at once if a sleep throws.
     */
    private fun waitUntilReady(): Boolean {
        var countdown = waitMillis

        val impl = localNorvoMex as NorvoMexImpl

        if (priority == Priority.LAZY) {
            // In LAZY mode the store is prepared before polling starts.
            impl.store.prepare()
        }

        while (countdown > 0) {
            try {
                Thread.sleep(100)
                if (impl.isStoreReady()) {
                    break
                }
            } catch (e: Exception) {
                Logger.log(2, 2105L, e.localizedMessage)
                return false
            }
            countdown -= 100
        }

        // The final answer comes from isAvailable under the impl lock, so a store that became
        // ready on the last tick still counts.
        return synchronized(impl) {
            return impl.store.isAvailable()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url.host

        val requestBuilder = chain.request().newBuilder()
        // The cast throws ClassCastException if localNorvoMex is not a NorvoMexImpl.
        val impl = localNorvoMex as NorvoMexImpl

        // Requests the SDK does not protect are passed on unchanged
        if (!impl.isValid(request)) {
            Logger.log(8, 2102L, null)
            return chain.proceed(request)
        }

        val storeAvailable = synchronized(impl) {
            impl.store.isAvailable()
        }

        return if (storeAvailable) {
            sendRequest(chain, host, requestBuilder, false)
        } else if (priority == Priority.LAZY && Endpoints.endpoints.contains(
                InternalPath(
                    request.url.encodedPath,
                    Method.valueOf(request.method)
                )
            )
        ) {
            // Listed endpoints go out with locally built headers before the store is ready
            sendRequest(chain, host, requestBuilder, true)
        } else {
            // This blocks the calling OkHttp thread for up to waitMillis.
            if (waitUntilReady()) {
                sendRequest(chain, host, requestBuilder, false)
            } else {
                Logger.log(2, 2105L, "throw")
                throw NotReadyException()
            }
        }
    }

    private fun sendRequest(
        chain: Interceptor.Chain,
        host: String,
        requestBuilder: Request.Builder,
        preReady: Boolean
    ): Response {
        val headers = if (preReady) {
            val localHeaders = HashMap<String, String>()
            localHeaders["x-kpsdk-v"] = Utils.getVersionTag()
            localHeaders["x-kpsdk-h"] = SdkBootstrap.version
            // Device info is encoded once and cached
            if (DeviceInfoCache.encodedDeviceInfo == null) {
                val webViewPackage: PackageInfo? =
                    if (context != null) WebViewCompat.getCurrentWebViewPackage(context) else null
                // Falls back to "unknown" when there is no context or no WebView package.
                val webViewVersion = webViewPackage?.versionName ?: "unknown"
                DeviceInfoCache.encodedDeviceInfo = DeviceInfoEncoder.encode(
                    DeviceInfo(
                        Build.BRAND,
                        Build.MODEL,
                        Utils.getSdkInt().toString(),
                        Build.DEVICE,
                        Build.PRODUCT,
                        webViewVersion
                    )
                )
            }
            localHeaders["x-kpsdk-dv"] = DeviceInfoCache.encodedDeviceInfo
                ?: throw UninitializedPropertyAccessException(
                    "lateinit property encodedDeviceInfo has not been initialized"
                )
            localHeaders
        } else {
            // Otherwise the headers come from the SDK for this host.
            localNorvoMex.getHeaders(host)
        }
        Logger.log(8, 2100L, headers.toString())

        // fixed version tag header
        requestBuilder.header("x-kpsdk-v", Utils.getVersionTag())

        // apply protected headers
        headers.forEach {
            requestBuilder.header(it.key, it.value)
        }
        val response = chain.proceed(requestBuilder.build())
        Logger.log(8, 2101L, response.toString())
        localNorvoMex.parseResponse(response)
        return response
    }
}
