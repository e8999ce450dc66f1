/*
 * Bundles a place collection with a flag that permits grouping.
 */
package fleet.frontend.ui.gotoPanel

import fleet.common.places.PlaceCollectionEntity

data class GotoProviderPlaces(
  val placesCollection: PlaceCollectionEntity,
  val allowGrouping: Boolean,
)
