/*
 * Serializable record of two processor counts, physical and logical; neither is range-checked.
 */
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class Cpus(
    val physical: Int,
    val logical: Int
)
