/*
 * Pairs a location with an optional line preview as one serializable value; the preview defaults
 * to null.
 */
package fleet.protocol.code.navigation

import fleet.api.Location
import kotlinx.serialization.Serializable

@Serializable
data class Place(
  val location: Location,
  val linePreview: PlaceLinePreview? = null,
)
