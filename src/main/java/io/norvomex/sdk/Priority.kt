package io.norvomex.sdk

/**
 * LOW fetches the token at init; LAZY waits until headers are first asked for.
 */
enum class Priority {
    LOW,
    LAZY
}
