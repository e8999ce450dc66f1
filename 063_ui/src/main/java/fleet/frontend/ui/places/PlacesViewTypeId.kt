package fleet.frontend.ui.places

import fleet.navigation.common.api.ViewTypeId

/** The view type of the places views, which show the places of one place collection. */
val placesViewTypeId: ViewTypeId<PlacesViewLocation> = ViewTypeId("places")
