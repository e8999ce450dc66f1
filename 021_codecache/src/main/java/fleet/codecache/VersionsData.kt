/*
 * Serializable wrapper whose single required field, updates, holds a VersionsList.
 */
package fleet.codecache

import kotlinx.serialization.Serializable

@Serializable
data class VersionsData(val updates: VersionsList)
