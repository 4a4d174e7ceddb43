/*
 * Runs the token lifecycle for one app. configure stores the configs and starts a fetch unless the
 * priority is LAZY. fetch calls the endpoint ending in "/fp", and a usable token becomes ready
 * DomainData, handed to the event handler before COMPLETED is emitted. Failed calls retry with
 * growing backoff and are reported once retries run out. Every status change passes through emit,
 * and refreshState.pending marks a fetch as due or under way, so prepare and expire do not start a
 * second one.
 */
package org.ixredor.upload

import android.content.Context
import io.norvomex.sdk.Priority
import io.norvomex.sdk.config.Config
import io.norvomex.sdk.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The session of one app: its configs, status, current token and the timers that refresh it.
 */
class SdkSession(val context: Context, val priority: Priority) : Toggleable, ResultListener {
    /**
     * The data that headers are built from; set by applyDomainData and scheduleFetch, cleared by
     * resetState, and saved by the repository.
     */
    @JvmField
    @Volatile
    var currentDomainData: DomainData? = null

    @Volatile
    var userAgent: String = ""
    var configs: Array<Config> = emptyArray()
    @Volatile
    var localConfig: Config? = null
    @Volatile
    var status: SdkStatus = SdkStatus.IDLE
        /**
         * Changed only by emit and resetState.
         */
        private set

    /**
     * Copy-on-write lists let emit iterate while listeners are added from other threads.
     */
    private val readinessListeners = CopyOnWriteArrayList<ResultListener>()
    private val stateObservers = CopyOnWriteArrayList<ResultListener>()
    private val events = SessionEventHandler(this)

    val domainCache = ExpiringDomainCache(ExpirationHandler(this))
    val repository = DomainDataRepository(this, DomainDataSource())
    val networkMonitor = NetworkMonitor(this).also { it.register(context) }
    val rateLimitPolicy = RetryParameter(3, 10_000L, 3_000L)
    val refreshState = RefreshState()
    internal val sessionTimer = SessionMetrics()

    /**
     * Created by the first scheduleFetch and reused after that.
     */
    @Volatile
    var refreshWorker: RefreshWorker? = null
    /**
     * Counts failed calls in a row; fetch raises it before each retry and clears it once retries
     * run out.
     */
    @Volatile
    var retryAttempt: Int = 0

    /**
     * Built on first use, so its call timeout is read from rateLimitPolicy at that point.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().callTimeout(rateLimitPolicy.timeOutMs, TimeUnit.MILLISECONDS).build()
    }

    fun addReadinessListener(listener: ResultListener) {
        readinessListeners.add(listener)
    }

    fun addStateObserver(observer: ResultListener) {
        stateObservers.add(observer)
    }

    /**
     * The status is stored before anyone is told, and readiness listeners hear each event before
     * state observers.
     */
    fun emit(event: SdkEvent) {
        status = event.status
        Logger.log(16, 2300L, event.toString())
        readinessListeners.forEach { it.onResult(event) }
        stateObservers.forEach { it.onResult(event) }
    }

    override fun onResult(sdkEvent: SdkEvent) = emit(sdkEvent)

    fun configure(userAgent: String, configs: Array<Config>) {
        this.userAgent = userAgent
        this.configs = configs
        // The first config is the one fetched for, so an empty array throws here.
        localConfig = configs[0]
        emit(SdkEvent(SdkStatus.START, 0))
        // LAZY starts here too when headers were asked for before the configs came.
        if (priority != Priority.LAZY || refreshState.pending) {
            // A LOW session always starts here; a LAZY one starts only if prepare already set
            // pending.
            InitGate.runInit(StartLambda(this))
        }
    }

    /**
     * Starts the session on demand when no token is ready and no fetch is under way; before the
     * configs come, configure starts it.
     */
    fun prepare() {
        // Does nothing when the session is ready or a fetch is pending, so a burst of calls starts
        // at most one fetch.
        if (!isReady() && !refreshState.pending) {
            refreshState.pending = true
            // Without a config, pending stays set, and configure starts the fetch when the configs
            // arrive.
            if (localConfig != null) InitGate.runInit(StartLambda(this))
        }
    }

    /**
     * Ready needs both the flag and a token.
     */
    fun isReady(): Boolean = currentDomainData?.let { it.ready && it.clientToken != null } ?: false

    fun isAvailable(): Boolean = isReady() && isEnabled()

    fun baseUrl(): String? = localConfig?.let { UrlBuilder.buildUrl(it, "") }

    /**
     * Forgets the current token, its expiry and the status, leaving configs and listeners.
     */
    fun resetState() {
        currentDomainData = null
        domainCache.getMap().clear()
        status = SdkStatus.IDLE
    }

    /**
     * Takes up saved domain data; ready data makes the session ready until its token expires.
     */
    fun applyDomainData(config: Config?, domainData: DomainData?) {
        // A missing config or data, or data for another domain, is ignored, and the current data
        // stays.
        if (config == null || domainData == null || domainData.domain != config.domain) return
        currentDomainData = domainData
        // Saved data that is not ready is kept but neither scheduled for expiry nor announced.
        if (isReady()) {
            scheduleExpiration(domainData, TimeConverter.to(domainData), TimeConverter.unit)
            emit(SdkEvent(SdkStatus.COMPLETED, 0))
        }
    }

    /**
     * A config hash other than the one in use brings a new remote config.
     */
    fun applyResponseHeaders(hash: String?, payload: String?) {
        // An equal hash means the config in use is current; decoding runs on
        // PayloadCodec.ioDispatcher, not on the caller's thread.
        if (hash != null && payload != null && hash != SdkBootstrap.version) {
            CoroutineScope(PayloadCodec.ioDispatcher).launch { applyConfigPayload(payload, context) }
        }
    }

    fun scheduleExpiration(domainData: DomainData, delay: Long, unit: TimeUnit) {
        domainCache.put(domainData.domain, domainData, delay, unit)
    }

    /**
     * Fetches a new token after the retry interval.
     */
    fun scheduleRefresh() {
        currentDomainData?.let { scheduleFetch(it, rateLimitPolicy.nextDelayMs, TimeConverter.unit) }
    }

    fun scheduleFetch(domainData: DomainData, delay: Long, unit: TimeUnit) {
        currentDomainData = domainData
        // Set at once, so prepare and expire start nothing while this fetch waits.
        refreshState.pending = true
        // Registering attaches the worker's handler to the shared refresh thread; without a
        // handler, schedule posts nothing.
        val worker = refreshWorker ?: RefreshWorker(context, this, StartLambda(this)).also {
            RefreshWorkers.register(it)
            refreshWorker = it
        }
        // schedule first cancels any task still waiting, so only the latest delay runs.
        worker.schedule(unit.toMillis(delay))
    }

    /**
     * Clears the retry count after a successful fetch.
     */
    fun reset() {
        retryAttempt = 0
    }

    private fun fetch() {
        val config = localConfig
        // With no config, NULL_URL is emitted and pending is left as it was.
        if (config == null) {
            emit(SdkEvent(SdkStatus.NULL_URL, 0))
            return
        }
        refreshState.pending = true
        sessionTimer.startTime = System.currentTimeMillis()
        emit(SdkEvent(SdkStatus.PROCESS, 0))
        // first throws when no endpoint ends with "/fp".
        val path = Endpoints.endpoints.first { it.endpoint.endsWith("/fp") }.endpoint
        val url = UrlBuilder.buildUrl(config, path)
        // A malformed URL makes the builder throw, which ends as NULL_URL with pending cleared.
        val request = try {
            Request.Builder().url(url).header("User-Agent", userAgent)
                .header("x-kpsdk-v", Utils.getVersionTag()).build()
        } catch (e: IllegalArgumentException) {
            refreshState.pending = false
            emit(SdkEvent(SdkStatus.NULL_URL, 0))
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                refreshState.pending = false
                // retryAttempt is raised before the backoff reads it, so attempts 1, 2 and 3 wait
                // 100, 200 and 400 ms. With a totalAttempts of 3, the fourth failure resets the
                // count and reports code 0.
                if (retryAttempt < rateLimitPolicy.totalAttempts) {
                    retryAttempt++
                    CoroutineScope(Dispatchers.Default).launch { retryWithBackoff(this@SdkSession) }
                } else {
                    retryAttempt = 0
                    events.reportFailure(config.domain, url, e.message ?: "", 0)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                refreshState.pending = false
                // The body is read and closed here; the headers stay readable after close.
                val body = response.use { it.body?.string() ?: "" }
                // Headers go to the handler for every response, failed ones too, before the token
                // is checked.
                events.handleHeaders(HashMap(response.headers.toMap()))
                val token = try {
                    // A non-2xx response gives no token, and a NumberFormatException while
                    // building one counts the same.
                    if (response.isSuccessful) ClientToken(body) else null
                } catch (e: NumberFormatException) {
                    null
                }
                if (token == null || token.ctoken.isNullOrEmpty()) {
                    // For example, a 403 is reported with code 403, and a 200 whose token lacks
                    // ctoken with 200.
                    events.reportFailure(config.domain, url, "HTTP ${response.code}", response.code)
                    return
                }
                val data = DomainData(config.domain, baseUrl() ?: "")
                data.clientToken = token
                data.computeExpiration()
                // ready is set last, after the token and its expiry are in place.
                data.ready = true
                // The handler gets the data before listeners hear COMPLETED.
                events.onFingerprint(data)
                emit(SdkEvent(SdkStatus.COMPLETED, response.code))
            }
        })
    }

    class RefreshState {
        @Volatile
        var pending: Boolean = false
    }

    companion object {
        @JvmStatic
        fun startSession(owner: SdkSession) {
            owner.fetch()
        }

        /**
         * The cached token expired: fetch a new one, unless a fetch is due anyway or the session
         * is LAZY, which fetches on the next request.
         */
        @JvmStatic
        fun expire(owner: SdkSession) {
            // A pending fetch brings a new token anyway.
            if (owner.refreshState.pending) return
            if (owner.priority == Priority.LAZY) {
                // Marking the data not ready makes isReady false, so the next prepare starts a
                // fetch.
                owner.currentDomainData?.prepare()
            } else {
                startSession(owner)
            }
        }
    }
}
