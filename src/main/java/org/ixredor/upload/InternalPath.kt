/*
 * Pairs an endpoint with an HTTP method as a value: equality and the hash both use the two fields,
 * so equal pairs act as one key in maps and sets.
 */
package org.ixredor.upload

import io.norvomex.sdk.config.Method

internal class InternalPath(val endpoint: String, val method: Method) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InternalPath) return false

        if (endpoint != other.endpoint) return false
        if (method != other.method) return false

        return true
    }

    override fun hashCode(): Int {
        var result = endpoint.hashCode()
        result = 31 * result + method.hashCode()
        return result
    }

    override fun toString(): String {
        return "InternalPath(endpoint=$endpoint, method=$method)"
    }
}
