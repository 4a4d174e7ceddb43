/*
 * Receives either the headers asked for or the reason they failed.
 */
package io.norvomex.sdk

interface HeadersCallback {
    fun onSuccess(headers: Map<String, String>)

    fun onFailure(reason: RequestHeaderReason)
}
