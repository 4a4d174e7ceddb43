package org.ixredor.upload

/**
 * Thrown when the SDK instance or its configs do not appear in time.
 */
class SdkTimeoutException : Exception("NorvoMex was not initialised in time")
