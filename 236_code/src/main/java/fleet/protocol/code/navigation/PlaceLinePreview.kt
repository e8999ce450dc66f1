/*
 * Holds a line's preview text together with that line's starting offset, as a serializable value.
 */
package fleet.protocol.code.navigation

import kotlinx.serialization.Serializable

@Serializable
data class PlaceLinePreview(
  val linePreview: String,
  val lineStartOffset: Long,
)
