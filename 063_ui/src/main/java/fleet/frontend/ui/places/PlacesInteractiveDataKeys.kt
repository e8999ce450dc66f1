package fleet.frontend.ui.places

import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlacesFindScope
import elnovia.model.UniqueDataKey

/**
 * Data that an interactive places view puts into the action context: the search scope the user
 * picked and the place collection it applies to.
 */
object PlacesInteractiveDataKeys {
  val desiredSearchScope: UniqueDataKey<PlacesFindScope> = UniqueDataKey("fleet.frontend.ui.places/desired-search-scope")
  val placesEntity: UniqueDataKey<PlaceCollectionEntity> = UniqueDataKey("fleet.frontend.ui.places/places-entity")
}
