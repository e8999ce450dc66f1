/*
 * Renders the Smart Mode header button with a fixed tooltip, choosing where its popup appears from
 * the main toolbar style in the context.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.layout.MainToolbarPopup
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.MainToolbar
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.rememberPopupExclusivityGroupId

internal class WindowHeaderHeaderSmartModeStatusClosure1x1(
    private val popupVisible: StateCell<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext) {
    // The New style routes the popup to the control center's Smart Mode entry. Every other style
    // uses an in-place popup driven by popupVisible, opening right to left, with an exclusivity id
    // remembered for this context.
    val popupModel = when (context.getCurrent(IslandsLayoutLocals.localMainToolbarStyle)) {
      MainToolbar.New -> HeaderPopupButtonModel.ControlCenterPopup(MainToolbarPopup.SmartMode)

      else -> HeaderPopupButtonModel.InPlacePopup(
        popupVisible,
        PopupPosition(direction = PopupDirection.RightToLeft),
        rememberPopupExclusivityGroupId(context),
      )
    }

    // Both builders are Kotlin objects, so the same instances are passed on every recomposition.
    context.headerPopupButton(
      popupBuilder = SmartModeControlCenterPopupContent,
      tooltipText = "Smart Mode",
      model = popupModel,
      contentBuilder = SmartModeContentLambda,
    )
  }
}
