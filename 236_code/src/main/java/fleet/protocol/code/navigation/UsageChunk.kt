/*
 * Holds a list of Usage values as one serializable data class.
 */
package fleet.protocol.code.navigation

import kotlinx.serialization.Serializable

@Serializable
data class UsageChunk(val usages: List<Usage>)
