/*
 * The timed phases; initialisation is the only one.
 */
package org.ixredor.upload

enum class MetricsPhase {
    INITIALISATION
}
