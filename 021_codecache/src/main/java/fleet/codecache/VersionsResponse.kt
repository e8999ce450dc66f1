/*
 * Serializable wrapper whose required data field holds the VersionsData payload.
 */
package fleet.codecache

import kotlinx.serialization.Serializable

@Serializable
data class VersionsResponse(val data: VersionsData) {
}
