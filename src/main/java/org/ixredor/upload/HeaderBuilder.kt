package org.ixredor.upload

object HeaderBuilder {
    /**
     * The last retry header that decoded against its token; null when none did.
     */
    @Volatile
    var cachedRetryHeader: String? = null

    /**
     * The protection headers for the given data, after any extra ones; empty when it is not ready.
     */
    fun buildHeaders(extra: Map<String, String>?, domainData: DomainData?): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        val token = domainData?.clientToken
        if (domainData == null || !domainData.ready || token == null) return headers
        extra?.let { headers.putAll(it) }
        headers["x-kpsdk-ct"] = token.ctoken ?: ""
        headers["x-kpsdk-v"] = Utils.getVersionTag()
        headers["x-kpsdk-h"] = SdkBootstrap.version
        return headers
    }

    /**
     * The token message's expiry field, in seconds, as milliseconds; null without a token or a
     * number.
     */
    fun parseExpirySeconds(seconds: String?, ctoken: String?): Long? {
        if (ctoken.isNullOrEmpty()) return null
        return seconds?.toLongOrNull()?.times(1000L)
    }
}
