package io.norvomex.sdk

/**
 * 3 is a bad method or URL; other codes are the status value of the failure the session reached.
 */
class RequestHeaderReason(val statusCode: Int)
