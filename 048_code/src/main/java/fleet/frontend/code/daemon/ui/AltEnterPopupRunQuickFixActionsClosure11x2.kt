package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.places.PlaceEntity
import fleet.common.places.createPlace
import fleet.protocol.code.navigation.Place

// Creates a place entity for a navigation place, carrying over its line preview if present.
internal object AltEnterPopupRunQuickFixActionsClosure11x2 : (ChangeScope, Place) -> PlaceEntity {
  /**
   * Line start offset and preview text stay null when the place has no line preview.
   */
  override fun invoke(scope: ChangeScope, place: Place): PlaceEntity {
    return scope.createPlace(location = place.location,
                             lineStartOffset = place.linePreview?.lineStartOffset,
                             linePreviewText = place.linePreview?.linePreview)
  }
}
