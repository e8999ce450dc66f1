/*
 * Serializable count and list of VersionInfo entries; defaults let absent fields decode as zero
 * and empty.
 */
package fleet.codecache

import kotlinx.serialization.Serializable

@Serializable
data class VersionsList(val total: Int = 0, val updates: List<VersionInfo> = listOf()) {
}
