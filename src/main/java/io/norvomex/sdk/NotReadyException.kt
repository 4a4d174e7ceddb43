package io.norvomex.sdk

import java.io.IOException

/**
 * Thrown by the interceptor when no token is ready in time; an IOException so OkHttp fails the call.
 */
class NotReadyException : IOException("NorvoMex is not ready")
