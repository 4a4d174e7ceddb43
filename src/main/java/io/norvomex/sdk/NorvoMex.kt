/*
 * Exposes a process-wide singleton whose methods forward to one NorvoMexImpl held in sdkNorvoMex.
 * init schedules two steps on NorvoMexExecutor: initShield builds the impl, and then the impl's
 * own init runs. Other calls reach the impl through getInternalNorvoMex, which, while the impl is
 * still null, waits on a CountDownLatch that initShield counts down. dispose clears the impl and
 * swaps in a fresh latch, so callers block again until the next initShield. Logging is set up
 * separately through logger.
 */
package io.norvomex.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

import io.norvomex.sdk.config.Config
import io.norvomex.sdk.logger.Logger
import io.norvomex.sdk.logger.LoggerHandler

import java.net.HttpURLConnection
import java.util.concurrent.CountDownLatch

import kotlin.jvm.JvmStatic

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import org.ixredor.upload.LogFormat
import org.ixredor.upload.NorvoMexExecutor
import org.ixredor.upload.NorvoMexImpl
import org.ixredor.upload.SdkSession
import org.ixredor.upload.SdkTimeoutException
import org.ixredor.upload.Utils

/**
 * Facade over a single NorvoMexImpl. Every call except init, logger and dispose goes through
 * getInternalNorvoMex, so it may block briefly or throw SdkTimeoutException before the shield
 * exists.
 */
object NorvoMex {
    /**
     * Null until initShield runs, and null again after dispose.
     */
    internal var sdkNorvoMex: NorvoMexImpl? = null
    /**
     * A latch opens only once, so each new shield needs a fresh latch; dispose supplies it, and
     * initShield counts it down.
     */
    private var awaitInternalShield = CountDownLatch(1)

    @JvmStatic
    fun dispose() {
        // Disposes the impl before dropping the reference, then replaces the latch so later
        // waiters wait for the next initShield instead of passing an already opened gate.
        sdkNorvoMex?.dispose()
        sdkNorvoMex = null
        awaitInternalShield = CountDownLatch(1)
    }

    private fun getInternalNorvoMex() : NorvoMexImpl {
        // Once the shield exists, there is no executor check and no wait.
        return sdkNorvoMex ?: getInternalShieldWhenNull()
    }
    
    // Briefly waits for the shield that is being created on the executor.
    private fun getInternalShieldWhenNull(): NorvoMexImpl {
        // Without an initialized executor, the call fails at once instead of waiting.
        if (!NorvoMexExecutor.isInitialized) {
            throw SdkTimeoutException()
        }
        // Waits at most 1000 of Utils.timeUnit. The await result is ignored because the
        // null check below decides the outcome.
        awaitInternalShield.await(1000L, Utils.timeUnit)
        return sdkNorvoMex ?: throw SdkTimeoutException()
    }

    @JvmStatic
    @JvmOverloads
    fun init(
        context: Context, userAgent: String,
        norvoMexReadinessListener: NorvoMexReadinessListener?,
        priority: Priority = Priority.LOW, vararg listConfigs: Config
    ) {
        // Both steps run on the executor, so this returns before the shield exists, and calls made
        // right after it rely on the wait in getInternalShieldWhenNull. The inner init resolves to
        // the userAgent, listener and configs overload, which queues the impl's init as a further
        // task.
        NorvoMexExecutor.executeDefault {
            initShield(context, priority)
            init(userAgent, norvoMexReadinessListener, *listConfigs)
        }
    }

    @JvmStatic
    @Throws(InterruptedException::class, SdkTimeoutException::class)
    fun update(userAgent: String, vararg listConfigs: Config) {
        getInternalNorvoMex().update(userAgent, *listConfigs)
    }

    fun getNorvoMex() : NorvoMexImpl {
        return getInternalNorvoMex()
    }

    fun getStore() : SdkSession {
        // The cast throws ClassCastException if the impl's store is not an SdkSession.
        return getInternalNorvoMex().store as SdkSession
    }

    internal fun initShield(ctx: Context, priority: Priority) {
        // Disposing first tears down any previous shield and replaces the latch; callers already
        // waiting hold the latch it replaces, so both are counted down.
        val waiting = awaitInternalShield
        dispose()
        // The impl gets a Handler on the main looper even when initShield runs on the executor
        // thread.
        sdkNorvoMex = NorvoMexImpl(ctx, priority, Handler(Looper.getMainLooper()))
        awaitInternalShield.countDown()
        waiting.countDown()
    }

    @JvmStatic
    fun checkResponse(statusCode: Int, headers: Map<String, String>) {
        getInternalNorvoMex().checkResponse(statusCode, headers)
    }

    fun parseResponse(urlConnection: HttpURLConnection) {
        getInternalNorvoMex().parseResponse(urlConnection)
    }

    /**
     * @deprecated do not use - this method is intended for internal use
     */
    @Deprecated("Do not use - this method is intended for internal use.")
    fun parseResponse(response: Response) {
        // This method is not implemented - do not use.
    }

    @Deprecated("Do not use - this method is intended for internal use.")
    @JvmStatic
    fun isValid(originalRequest: Request): Boolean {
        // This method is not implemented - do not use.
        return false
    }

    fun isReadyForAllDomains(): Boolean {
        return getInternalNorvoMex().isReadyForAllDomains()
    }

    fun isReadyForDomain(domainname: String): Boolean {
        return getInternalNorvoMex().isReadyForDomain(domainname)
    }

    fun mergeHeaders(domainname: String, userHeader: Map<String, String>)
            : Map<String, String> {
        return getInternalNorvoMex().mergeHeaders(domainname, userHeader)
    }

    fun protect(urlConnection: HttpURLConnection, callback: ClientCallback) {
        getInternalNorvoMex().protect(urlConnection, callback)
    }

    @Deprecated("No longer required to access functions in NorvoMex.", ReplaceWith("NorvoMex"))
    @JvmStatic
    @JvmOverloads
    fun getInstance(ctx: Context, priority: Priority = Priority.LOW) : NorvoMex {
        // Unlike init, this builds the shield synchronously on the caller's thread, and only when
        // none exists. If a shield is already present, priority has no effect.
        if (sdkNorvoMex == null) {
            initShield(ctx, priority)
        }
        return this
    }

    @JvmStatic
    fun obtainInterceptor() : Interceptor {
        // Passing null leaves the timeout choice to the impl, while the Int overload passes timeMs
        // through.
        return getInternalNorvoMex().obtainInterceptor(null)
    }

    @JvmStatic
    fun obtainInterceptor(timeMs: Int) : Interceptor {
        return getInternalNorvoMex().obtainInterceptor(timeMs)
    }

    @JvmStatic
    fun getHeaders(method: String, url: String, headersCallback: HeadersCallback) {
        getInternalNorvoMex().getHeaders(method, url, headersCallback)
    }

    @Deprecated(
        "Use updated getHeaders function: getHeaders(headersCallback)",
        ReplaceWith("NorvoMex.getHeaders(headersCallback)", "io.norvomex.sdk.NorvoMex.getHeaders")
    )
    fun getHeaders(domainname: String): Map<String, String> {
        return getInternalNorvoMex().getHeaders(domainname)
    }
    
    @JvmStatic
    fun getHeaders(url: String, headersCallback: HeadersCallback) {
        // Defaults the method to GET.
        getHeaders("GET", url, headersCallback)
    }

    @JvmStatic
    fun getHeaders(headersCallback: HeadersCallback) {
        val impl = getInternalNorvoMex()
        // Resumes the impl before reading its headersProvider and store. It then asks the provider
        // directly, not through the impl's getHeaders overloads.
        impl.resumeIfAwake()
        val provider = impl.headersProvider
        val store = impl.store
        Logger.log(16, 7002L, "")
        provider.requestHeaders(store, headersCallback)
    }

    @Deprecated("Use updated init function: init(context, userAgent, norvoMexReadinessListener, priority, listConfigs)",
        ReplaceWith(
            "NorvoMex.init(context, userAgent, norvoMexReadinessListener, priority, listConfigs)",
            "io.norvomex.sdk.NorvoMex.init"),
    )
    @JvmStatic
    fun init(
        userAgent: String, norvoMexReadinessListener: NorvoMexReadinessListener?,
        vararg listConfigs: Config
    ) {
        Logger.log(8, 2000L, "Initializing")
        // Because this runs on the executor, a SdkTimeoutException from getInternalNorvoMex is
        // thrown on that thread, not to the caller of init.
        NorvoMexExecutor.executeDefault {
            getInternalNorvoMex().apply {
                init(userAgent, norvoMexReadinessListener, *listConfigs)
            }
        }
    }

    @Deprecated("Use updated init function: init(context, userAgent, priority, listConfigs)",
        ReplaceWith("NorvoMex.init(context, userAgent, priority, listConfigs)",
            "io.norvomex.sdk.NorvoMex.init"),
    )
    @JvmStatic
    fun init(userAgent: String, vararg listConfigs: Config) {
        // Delegates with a null readiness listener.
        init(
            userAgent, null,
            *listConfigs
        )
    }

    @JvmStatic
    @JvmOverloads
    fun init(context: Context, userAgent: String, priority: Priority = Priority.LOW, vararg listConfigs: Config) {
        // Delegates to the main init with a null readiness listener.
        init(context, userAgent, null, priority, *listConfigs)
    }

    @JvmStatic
    fun logger(loggerHandler: LoggerHandler, logType: Int) {
        Logger.init(loggerHandler, logType)
        // Logs only after Logger.init has taken the new handler and log type, naming the level
        // through LogFormat.
        Logger.log(8, 2011L, LogFormat.levelName(logType))
    }
}
