package fleet.frontend.ui.places

import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * Where a places view points: the place collection (by its uid), whether its places may be grouped,
 * and the subject the collection was made for.
 */
@Serializable
data class PlacesViewLocation(
  val placeCollectionUid: UID,
  val allowGrouping: Boolean,
  val subject: String,
)
