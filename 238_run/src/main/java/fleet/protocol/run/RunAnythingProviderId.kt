/*
 * Serializable wrapper for a provider's string id; two ids are equal when their strings match.
 */
package fleet.protocol.run

import kotlinx.serialization.Serializable

@Serializable
data class RunAnythingProviderId(val id: String)
