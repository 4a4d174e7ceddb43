package org.ixredor.upload

/**
 * Receives the outcome of the session's fingerprint request.
 */
internal interface FingerprintHandler {
    fun onFingerprint(fingerprint: DomainData)

    fun reportFailure(domain: String, fullUrl: String, msg: String, serverCode: Int)

    fun handleHeaders(headers: HashMap<String, String>)
}
