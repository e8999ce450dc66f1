package elnovia.ui.examples

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace

/** The popup of the "Placement and Direction" example, shown at the placement and direction picked above it. */
internal object PopupPlacementExample {
  @Composable
  fun ElnoviaContext.positionedPopup(place: PopupPlace, direction: PopupDirection) {
    with(PopupPopupExamplesClosure1x1) {
      PositionedPopup(place, direction)
    }
  }
}
