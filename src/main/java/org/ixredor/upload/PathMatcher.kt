package org.ixredor.upload

/**
 * Matches a request path against a config pattern: "*" stands for one or more whole path segments,
 * so "/v5/cart/&#42;" matches "/v5/cart/items" and "/v5/cart/a/b" but not "/v5/cart".
 */
object PathMatcher {
    @JvmStatic
    fun matches(path: String, pattern: String): Boolean {
        val regex = pattern.split("*").joinToString("[^/]+(?:/[^/]+)*") { Regex.escape(it) }
        return Regex(regex).matches(path)
    }
}
