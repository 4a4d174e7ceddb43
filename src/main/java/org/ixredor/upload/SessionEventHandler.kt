package org.ixredor.upload

import io.norvomex.sdk.logger.Logger

internal class SessionEventHandler(private val owner: SdkSession) : FingerprintHandler {


    override fun onFingerprint(fingerprint: DomainData) {

        // Stored first because the time conversion below reads it back through
        // owner.currentDomainData.
        owner.currentDomainData = fingerprint
        
        Logger.log(8, 2303L, fingerprint.domain)

        owner.scheduleExpiration(fingerprint, TimeConverter.to(owner.currentDomainData), TimeConverter.unit)
        // Tear down the pending retry task, if any
        owner.refreshWorker?.let { task ->
            task.listener = null
            task.callback = null
            task.context = null
            task.currentTask = null
            // All pending messages are removed before cancel, so nothing queued runs after
            // release.
            task.handler?.removeCallbacksAndMessages(null)
            task.stop()
            RefreshWorkers.unregister(task)
            task.handler = null
            owner.refreshWorker = null
        }
        owner.sessionTimer.reset()
        owner.reset()

        // Saved only after the session reset.
        owner.repository.save(owner.context)
    }

    override fun reportFailure(
        domain: String,
        fullUrl: String,
        msg: String,
        serverCode: Int
    ) {
        owner.refreshWorker
            ?.stop()  // Cancel any previous retry task

        Logger.log(2, 2304L, "$domain - $msg")

        // Get existing fingerprint or create default
        val updatedFingerprint =
            (owner.currentDomainData?.takeIf { it.domain == domain } ?: run {
                Logger.log(2, 2320L, domain)

                DomainData(domain, owner.baseUrl()!!)
            }).apply {
                // Ensure base URL is set
                owner.baseUrl()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { updateBaseUrl(it) }
                prepare()
            }

        // Update session and create new retry task
        owner.emit(SdkEvent(SdkStatus.SLEEP, serverCode))
        // Retry interval from settings, in TimeConverter.unit.
        val interval = owner.rateLimitPolicy.nextDelayMs
        owner.scheduleFetch(updatedFingerprint, interval, TimeConverter.unit)
    }

    override fun handleHeaders(
        headers: HashMap<String, String>
    ) {
        // Absent headers are passed as null.
        owner.applyResponseHeaders(headers["x-kpsdk-h"], headers["x-kpsdk-fc"])
    }
}
