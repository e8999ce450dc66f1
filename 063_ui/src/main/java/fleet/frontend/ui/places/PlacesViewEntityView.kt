package fleet.frontend.ui.places

import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.navigation.viewType
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope

/**
 * Registers the places view type: a places view shows the places of the place collection its
 * location names by uid in the places tree, as the search tab shows its results, and opens nothing when that
 * collection is gone.
 */
fun ContributionScope.placesViewEntityView() {
  viewType(placesViewTypeId, PlacesViewLocation.serializer()) {
    displayName = "Places"
    Open { location ->
      val (placeCollection, settings) = change { location.placeCollectionUid.byUidOrNull<PlaceCollectionEntity>() to new(PlacesTreeGroupSettingsEntity) }
      if (placeCollection != null) {
        View<PlacesViewLocation, PlaceCollectionEntity>(placeCollection) {
          currentLocation { location }
          header {
            displayName = location.subject
            tooltipText = location.subject
          }
          Renderer { placesTreeWithHeader(settings, null, placeCollection, false) }
        }
      }
      else null
    }
  }
}
