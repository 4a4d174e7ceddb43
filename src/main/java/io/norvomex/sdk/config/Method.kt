package io.norvomex.sdk.config

/**
 * HTTP request method types.
 */
enum class Method {
    /**
     * Config.type and InternalPath.method hold one of these constants.
     */
    POST,     // Submit data to server
    GET,      // Retrieve resources
    PATCH,    // Partially update resources
    HEAD,     // Retrieve headers only
    PUT,      // Update or replace resources
    DELETE,   // Delete resources
    CONNECT,  // Establish tunnel (proxies)
    OPTIONS,  // Describe communication options
    TRACE     // Diagnostic loop-back
}
