/*
 * Receives either the finished connection of a request or an error message.
 */
package io.norvomex.sdk

import java.net.HttpURLConnection

interface ClientCallback {
    fun onComplete(urlConnection: HttpURLConnection)

    fun onError(message: String)
}
