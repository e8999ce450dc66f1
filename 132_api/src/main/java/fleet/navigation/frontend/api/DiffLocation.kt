/*
 * Serializable record naming a diff and holding one location for each side.
 */
package fleet.navigation.frontend.api

import kotlinx.serialization.Serializable

@Serializable
data class DiffLocation(val name: String, val left: DiffSideLocation, val right: DiffSideLocation)
