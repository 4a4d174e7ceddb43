/*
 * Implements the SDK interface over an SdkSession store: configuration sets up the store and a
 * list of endpoint configs, request calls add token headers for protected endpoints, and response
 * calls feed returned token, retry and x-kpsdk-h/x-kpsdk-fc headers back into the store's current
 * domain data. Endpoint checks wait up to 1000 units of Utils.timeUnit on a latch that
 * setLocalConfigs releases, so init or update should run first. Most public calls start with
 * resumeIfAwake, which revives a paused or sleeping store. With the performance metrics feature
 * on, a shared MetricsUploader is used and a process lifecycle observer is registered through the
 * handler.
 */
package org.ixredor.upload

import android.content.Context
import android.net.TrafficStats
import android.os.Handler
import androidx.lifecycle.ProcessLifecycleOwner
import io.norvomex.sdk.ClientCallback
import io.norvomex.sdk.HeadersCallback
import io.norvomex.sdk.NorvoMexInterface
import io.norvomex.sdk.NorvoMexReadinessListener
import io.norvomex.sdk.Priority
import io.norvomex.sdk.RequestHeaderReason
import io.norvomex.sdk.config.Config
import io.norvomex.sdk.config.Method
import io.norvomex.sdk.internal.ProcessObserver
import io.norvomex.sdk.logger.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class NorvoMexImpl(ctx: Context, priority: Priority, handler: Handler) : NorvoMexInterface {

    private val dispatcher: CoroutineDispatcher
    val store: SdkSession
    private var priority: Priority
    /**
     * Reading this before setLocalConfigs throws, which is why update and isEndpointProtected
     * check isInitialized and wait on configsLatch.
     */
    private lateinit var localConfigs: Array<Config>
    val headersProvider: SdkStateTracker
    /**
     * Count of one, released by the first setLocalConfigs call; later countDown calls change
     * nothing.
     */
    private val configsLatch: CountDownLatch
    private val handler: Handler

    fun getPriority(): Priority {
        return priority
    }

    init {
        dispatcher = Dispatchers.Default
        this.priority = Priority.LOW
        configsLatch = CountDownLatch(1)
        Logger.log(8, 2000L, "Initializing internal SDK")
        SdkBootstrap.init(ctx)
        // Here `priority` is the constructor parameter, not the field, which still holds LOW until
        // the next line.
        store = SdkSession(ctx, priority)
        this.priority = priority
        headersProvider = SdkStateTracker()
        store.addStateObserver(headersProvider)
        if (Feature.PerformanceMetricsFlag.enabled) {
            (MetricsUploader.instance ?: MetricsUploader(Dispatchers.IO, TimestampHolder()).also { MetricsUploader.instance = it }).launchUpload()
        }
        this.handler = handler
        if (Feature.PerformanceMetricsFlag.enabled) {
            // Registration is posted through the handler instead of running inline in the
            // constructor.
            postRegisterObserver()
        }
    }

    override fun checkResponse(
        statusCode: Int,
        responseHeaders: Map<String, String>
    ) {
        // Unlike both parseResponse overloads, this applies the token before the x-kpsdk-h and
        // x-kpsdk-fc headers; missing keys arrive as null.
        applyTokenResponse(
            responseHeaders["x-kpsdk-ct"],
            statusCode,
            responseHeaders["x-kpsdk-r"]
        )
        store.applyResponseHeaders(
            responseHeaders["x-kpsdk-h"],
            responseHeaders["x-kpsdk-fc"]
        )
    }

    fun postRegisterObserver(){
        handler.post {
            registerProcessObserver()
        }
    }

    fun postUnregisterObserver(){
        handler.post {
            unregisterProcessObserver()
        }
    }

    override fun deleteData() {
        Logger.log(8, 2329L, "Delete data")
        // Clears cached domain data and store state first, then deletes the a.txt file from the
        // app's private storage; a failure there is only logged.
        store.repository.source.domainDataCache.clear()
        store.resetState()
        try {
            val context = store.context
            Logger.log(8, 2204L, null)
            context.deleteFile("a.txt")
        } catch (e: Exception) {
            Logger.log(8, 2330L, "Error deleting data")
        }
    }

    override fun dispose() {
        Logger.log(8, 2016L, "Dispose internal SDK")
        Logger.log(8, 2328L, "Dispose store")
        store.networkMonitor.unregister(store.context)
        // The worker's listener, callback, context, task and pending handler messages are dropped
        // before it stops and is unregistered; a second dispose finds no worker and skips this
        // block.
        val worker = store.refreshWorker
        if (worker != null) {
            worker.listener = null
            worker.callback = null
            worker.context = null
            worker.currentTask = null
            worker.handler?.removeCallbacksAndMessages(null)
            worker.stop()
            RefreshWorkers.unregister(worker)
            worker.handler = null
            store.refreshWorker = null
        }
        if (Feature.PerformanceMetricsFlag.enabled) {
            postUnregisterObserver()
        }
    }

    fun resumeIfAwake() {
        val status = store.status
        // Only PAUSE, SLEEP and SLEEP_NETWORKDOWN trigger a resume; any other status returns at
        // once.
        if (Arrays.asList(SdkStatus.PAUSE, SdkStatus.SLEEP, SdkStatus.SLEEP_NETWORKDOWN)
                .contains(status)
        ) {
            Logger.log(16, 2324L, "awake")
            // Holding the store's lock makes the RESUME event, state reset and domain data reload
            // one step for other code that locks the store.
            synchronized(store) {
                store.emit(SdkEvent(SdkStatus.RESUME, 0))
                store.resetState()
                val localConfig = store.localConfig
                val repository = store.repository
                val userAgent = store.userAgent
                store.applyDomainData(localConfig, repository.load(store.context, userAgent, localConfig))
            }
        }
    }

    @Synchronized
    fun isStoreReady(): Boolean {
        return store.isReady()
    }

    override fun getHeaders(domain: String): MutableMap<String, String> {
        Logger.log(8, 2002L, domain)
        resumeIfAwake()
        // The domain is only logged; headers always come from the store's current domain data.
        return HeaderBuilder.buildHeaders(null, store.currentDomainData)
    }

    override fun init(
        userAgent: String,
        norvoMexReadinessListener: NorvoMexReadinessListener?,
        vararg configs: Config
    ) {
        if (Feature.PerformanceMetricsFlag.enabled) {
            if (MetricsUploader.instance == null) {
                MetricsUploader.instance = MetricsUploader(Dispatchers.IO, TimestampHolder())
            }
            // The instance is created just above when it was missing.
            MetricsUploader.startMetric(MetricsUploader.instance!!, MetricsPhase.INITIALISATION)
        }
        // InitTask runs on the default dispatcher in parallel with the rest of this method and is
        // not awaited.
        CoroutineScope(dispatcher).launch {
            InitTask(this@NorvoMexImpl).doInBackground()
        }

        Logger.log(8, 2009L, Arrays.deepToString(configs))
        if (norvoMexReadinessListener != null) {
            store.addReadinessListener(ReadinessListenerAdapter(norvoMexReadinessListener))
        }
        // The stored configs are a copy, so later changes to the caller's array do not reach them.
        val configsCopy = Arrays.copyOf(configs, configs.size)
        setLocalConfigs(configsCopy)
        store.configure(userAgent, configsCopy)
    }

    override fun isReadyForAllDomains(): Boolean {
        Logger.log(8, 2005L, null)
        resumeIfAwake()
        return store.isReady()
    }

    override fun isReadyForDomain(domain: String): Boolean {
        Logger.log(8, 2004L, domain)
        resumeIfAwake()
        // Readiness is store-wide; the domain is only logged.
        return store.isReady()
    }

    override fun isValid(okHttpRequest: Request): Boolean {
        val url = okHttpRequest.url
        // Uses the encoded path, while protect and getHeaders(method, url, callback) pass the
        // decoded URL path.
        return isEndpointProtected(okHttpRequest.method, url.host, url.encodedPath)
    }

    override fun mergeHeaders(
        domain: String,
        existingHeaders: Map<String, String>
    ): Map<String, String> {
        Logger.log(8, 2003L, domain)
        val headers = getHeaders(domain).toMutableMap()
        (existingHeaders as HashMap<String, String>).putAll(headers)
        return existingHeaders
    }

    override fun obtainInterceptor(timeout: Int?): Interceptor {
        Logger.log(8, 2007L, null)
        resumeIfAwake()
        // A null timeout defaults to 10000.
        if (timeout == null) {
            return NorvoMexInterceptor(
                this,
                priority,
                10000,
                store.context
            )
        }
        return NorvoMexInterceptor(
            this, priority,
            timeout, store.context
        )
    }

    override fun parseResponse(urlConnection: HttpURLConnection) {
        val domain = urlConnection.url.host
        Logger.log(8, 2006L, domain)
        var responseCode: Int
        try {
            responseCode = urlConnection.responseCode
        } catch (e: IOException) {
            Logger.log(2, 2012L, "$domain msg - ${e.message}")
            // An unreadable response code becomes 0, and the response headers are still processed.
            responseCode = 0
        }
        store.applyResponseHeaders(
            urlConnection.headerFields["x-kpsdk-h"]?.let { headerList -> headerList[0] },
            urlConnection.headerFields["x-kpsdk-fc"]?.let { headerList -> headerList[0] }
        )
        applyTokenResponse(
            urlConnection.headerFields["x-kpsdk-ct"]?.getOrNull(0),
            responseCode,
            urlConnection.headerFields["x-kpsdk-r"]?.getOrNull(0)
        )
    }

    override fun parseResponse(okHttpResponse: Response) {
        val domain = okHttpResponse.request.url.host
        Logger.log(8, 2010L, domain)
        store.applyResponseHeaders(
            okHttpResponse.header("x-kpsdk-h"),
            okHttpResponse.header("x-kpsdk-fc")
        )
        applyTokenResponse(
            okHttpResponse.header("x-kpsdk-ct"),
            okHttpResponse.code,
            okHttpResponse.header("x-kpsdk-r")
        )
    }

    override fun protect(
        urlConnection: HttpURLConnection,
        callback: ClientCallback
    ) {
        resumeIfAwake()
        val domain = urlConnection.url.host
        val domainData = store.currentDomainData
        // Without domain data, or with data not yet ready, onError is called and the connection is
        // left without headers.
        if (domainData == null) {
            callback.onError("Token not available")
            return
        }
        if (!domainData.ready) {
            callback.onError("Token not ready")
            return
        }
        // Unprotected endpoints still reach onComplete, just without SDK headers.
        if (isEndpointProtected(
                urlConnection.requestMethod,
                urlConnection.url.host,
                urlConnection.url.path
            )
        ) {
            Logger.log(8, 2001L, domain)
            urlConnection.setRequestProperty("x-kpsdk-v", Utils.getVersionTag())
            val headers = HeaderBuilder.buildHeaders(null, domainData)
            for ((key, value) in headers) {
                urlConnection.setRequestProperty(key, value)
            }
        }

        // Tags this thread's network traffic with the thread id truncated to Int.
        TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())

        callback.onComplete(urlConnection)
    }

    @Throws(InterruptedException::class, SdkTimeoutException::class)
    override fun update(userAgent: String, vararg configs: Config) {
        val configsAsString = Arrays.toString(configs)
        Logger.log(8, 2015L, configsAsString)
        val configsCopy = Arrays.copyOf(configs, configs.size)
        // If not initialized, wait for local configs to be available
        if (!::localConfigs.isInitialized && !configsLatch.await(1000, Utils.timeUnit)) {
            throw SdkTimeoutException()
        }
        setLocalConfigs(configsCopy)
        // NETWORKCHECK is emitted before the store is reconfigured.
        store.emit(SdkEvent(SdkStatus.NETWORKCHECK, 0))
        store.configure(userAgent, configsCopy)
    }

    override fun getHeaders(headersCallback: HeadersCallback) {
        resumeIfAwake()
        Logger.log(16, 7002L, "")
        headersProvider.requestHeaders(store, headersCallback)
    }

    override fun getHeaders(
        method: String,
        url: String,
        callback: HeadersCallback
    ) {
        resumeIfAwake()
        // null means the method or URL could not be parsed.
        var isProtected: Boolean?
        try {
            // Used only to check the method: valueOf throws IllegalArgumentException unless the
            // string exactly matches a Method constant name.
            Method.valueOf(method)
            val uri = URL(url)
            isProtected = isEndpointProtected(method, uri.host, uri.path)
        } catch (e: MalformedURLException) {
            Logger.log(2, 2017L, e.message)
            isProtected = null
        } catch (e: IllegalArgumentException) {
            Logger.log(2, 2017L, e.message)
            isProtected = null
        }
        when {
            // Parse failures are reported with reason code 3.
            isProtected == null -> callback.onFailure(RequestHeaderReason(3))
            isProtected -> {
                Logger.log(16, 7002L, "")
                headersProvider.requestHeaders(store, callback)
            }
            else -> callback.onSuccess(emptyMap())
        }
    }

    fun isRateLimited(httpStatus: Int): Boolean {
        // && binds tighter than ||: rate limited is either no cached retry header with HTTP 429,
        // or a cached retry header with the current token's expiration exactly 0. Example: a retry
        // header decoding to interval 0 gives expiration 0, so later calls count as rate limited
        // whatever the status.
        val isRateLimited = (HeaderBuilder.cachedRetryHeader == null && httpStatus == 429
                || (HeaderBuilder.cachedRetryHeader != null
                && store.currentDomainData?.clientToken?.expirationInMilliSeconds == 0L))
        if (isRateLimited) {
            Logger.log(8, 2013L, "")
        }
        return isRateLimited
    }

    /**
     * Applies the token (x-kpsdk-ct) and retry header (x-kpsdk-r) of a response to the
     * current domain data. When the response is rate limited, the current domain data
     * is rescheduled instead.
     */
    fun applyTokenResponse(
        newToken: String?,
        httpStatus: Int,
        retryHeader: String?
    ) {
        val currentData = store.currentDomainData
        // With a token present, the cached retry header is cleared and the expiration recomputed
        // on every call; without a valid retry header and new token the expiration becomes null.
        if (currentData?.clientToken != null) {
            HeaderBuilder.cachedRetryHeader = null
            var expirationInMilliSeconds: Long? = null
            if (retryHeader != null && retryHeader.isNotEmpty() && newToken != null && newToken.isNotEmpty()) {
                val interval = Encoder.decodeInterval(retryHeader, newToken)
                if (interval != null) {
                    // Example: an interval of 30 seconds converts to 30000 if TimeConverter.unit
                    // is milliseconds.
                    expirationInMilliSeconds = TimeConverter.unit.convert(interval.toLong(), TimeUnit.SECONDS)
                    HeaderBuilder.cachedRetryHeader = retryHeader
                }
            }
            currentData.clientToken!!.expirationInMilliSeconds = expirationInMilliSeconds
        }

        // When rate limited, the new token is never applied; ready data is instead rescheduled
        // after the rate-limit delay and marked not ready, but only if a refresh is pending or the
        // domain cache has entries.
        if (isRateLimited(httpStatus)) {
            val domainData = store.currentDomainData
            if (domainData != null
                && (store.refreshState.pending || store.domainCache.getMap().size > 0)
                && domainData.ready
            ) {
                store.scheduleExpiration(domainData, store.rateLimitPolicy.nextDelayMs, TimeConverter.unit)
                domainData.ready = false
                if (store.priority != Priority.LAZY) {
                    // LAZY priority skips the immediate refresh.
                    store.scheduleRefresh()
                }
            }
            return
        }

        // Nothing to apply
        if ((HeaderBuilder.cachedRetryHeader == null && httpStatus == 429) || (newToken == null || newToken.isEmpty())) {
            return
        }

        Logger.log(8, 2014L, "")
        // Without a current token there is nothing to update or save.
        if (currentData?.clientToken == null) {
            Logger.log(8, 2311L, "token empty")
            return
        }
        Logger.log(16, 2308L, "")
        if (currentData != null) {
            // Update the current token with the received one
            currentData.clientToken?.updateCtoken(newToken)

            // Finish calculations for the new token
            currentData.computeExpiration()
            // Expiration must be computed before scheduling, since the delay comes from
            // TimeConverter.compute on the updated data.
            store.scheduleExpiration(currentData, TimeConverter.compute(currentData), TimeConverter.unit)
        }
        // Saving happens only after the token and its expiry schedule were updated.
        store.repository.save(store.context)
    }

    fun isEndpointProtected(method: String, domain: String, endpoint: String): Boolean {
        // Throws SdkTimeoutException when no configs arrive within the wait.
        if (!::localConfigs.isInitialized && !configsLatch.await(1000, Utils.timeUnit)) {
            throw SdkTimeoutException()
        }
        for (config in localConfigs) {
            // Domain and method are compared case-insensitively, the method against the config
            // type's name; the first full match wins.
            if (config.domain.equals(domain, true) && config.type.name.equals(method, true)
                && matchesEndpoint(config, endpoint)
            ) {
                return true
            }
        }
        return false
    }

    fun setLocalConfigs(localConfigs: Array<Config>) {
        this.localConfigs = localConfigs
        // The array must not be empty, or index 0 throws ArrayIndexOutOfBoundsException.
        val firstConfig = this.localConfigs[0]

        // The first config is shared with SdkBootstrap and the metrics uploader.
        SdkBootstrap.config = localConfigs[0]
        if (MetricsUploader.instance == null) {
            MetricsUploader.instance = MetricsUploader(Dispatchers.IO, TimestampHolder())
        }
        MetricsUploader.instance!!.config = localConfigs[0]


        val configs = ArrayList<Config>()
        configs.addAll(this.localConfigs)
        // One internal config per entry in Endpoints.endpoints, based on the first config;
        // example: two configs and three internal endpoints give five.
        for (endpoint in Endpoints.endpoints) {
            configs.add(
                Config.createConfigForInternalEndpoints(
                    firstConfig,
                    endpoint
                )
            )
        }
        this.localConfigs = configs.toTypedArray()
        // Released only after the extended list is in place, so threads waiting in update or
        // isEndpointProtected see it in full.
        configsLatch.countDown()
    }

    companion object {
        @JvmStatic
        fun registerProcessObserver() {
            ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessObserver())
        }

        @JvmStatic
        fun unregisterProcessObserver() {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(ProcessObserver())
        }

        fun matchesEndpoint(config: Config, candidateEndpoint: String): Boolean {
            // Returns true at the first endpoint the config matches; a config with no endpoints
            // never matches.
            for (endpoint in config.endpoints) {
                if (config.isMatch(candidateEndpoint, endpoint)) {
                    return true
                }
            }
            return false
        }
    }
}
