/*
 * Declares the contract for the object behind NorvoMex. It covers setup through init and update,
 * checks and parsing of server responses, readiness per domain, fetching and merging headers,
 * protecting a connection, building an OkHttp interceptor, and teardown.
 */
package io.norvomex.sdk

import io.norvomex.sdk.config.Config

import java.net.HttpURLConnection

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import org.ixredor.upload.SdkTimeoutException

interface NorvoMexInterface {
    /**
     * The readiness listener defaults to null here, so callers may pass only a user agent and
     * configs.
     */
    fun init(
        userAgent: String,
        norvoMexReadinessListener: NorvoMexReadinessListener? = null,
        vararg listConfigs: Config
    )

    /**
     * Declares the same exceptions as NorvoMex.update, which forwards straight to this method.
     */
    @Throws(InterruptedException::class, SdkTimeoutException::class)
    fun update(userAgent: String, vararg listConfigs: Config)

    fun checkResponse(status: Int, headers: Map<String, String>)

    fun parseResponse(urlConnection: HttpURLConnection)

    fun parseResponse(response: Response)

    fun isValid(originalRequest: Request): Boolean

    fun deleteData()

    fun isReadyForAllDomains(): Boolean

    fun isReadyForDomain(domainname: String): Boolean

    @Deprecated("This method will be removed in future")
    fun getHeaders(domainname: String): Map<String, String>

    fun getHeaders(headersCallback: HeadersCallback)

    fun getHeaders(method: String, url: String, headersCallback: HeadersCallback)

    fun mergeHeaders(domainname: String, userHeader: Map<String, String>): Map<String, String>

    fun protect(urlConnection: HttpURLConnection, callback: ClientCallback)

    /**
     * NorvoMex.obtainInterceptor passes null when no timeout is given and passes the Int through
     * otherwise.
     */
    fun obtainInterceptor(timeMs: Int?): Interceptor
    /**
     * NorvoMex.dispose calls this before clearing its reference to the impl.
     */
    fun dispose()
}
