package fleet.common.places

import fleet.util.UID

/**
 * Asks the search that fills the place collection with id [placesUid] to run again in [scope].
 */
data class SearchScopeChangedEvent(
  val scope: PlacesFindScope,
  val placesUid: UID,
)
