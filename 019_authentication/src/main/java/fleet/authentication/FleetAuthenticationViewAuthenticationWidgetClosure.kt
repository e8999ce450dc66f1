/*
 * Builds the toolbar button that opens settings, choosing between a control-center popup and an
 * in-place popup by the current main toolbar style. The in-place popup is shown or hidden through
 * the shared showProfilePopupState cell. That same cell is also passed to the popup content
 * closure, so the button and its content read and write one flag.
 */
package fleet.authentication

import androidx.compose.runtime.Composable

import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.ui.layout.window.HeaderPopupButtonModel
import fleet.frontend.ui.layout.window.headerPopupButton
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.MainToolbar
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.rememberPopupExclusivityGroupId

internal class FleetAuthenticationViewAuthenticationWidgetClosure(private val showProfilePopupState: StateCell<Boolean>, private val user: JbaUser?) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // The new main toolbar shows settings in the control center, the old one opens the popup in place
      val headerPopupButtonModel = if (IslandsLayoutLocals.LocalMainToolbarStyle.current == MainToolbar.New) {
        HeaderPopupButtonModel.ControlCenterPopup(MainToolbarPopup.Settings)
      } else {
        // The in-place popup opens right to left and gets a remembered exclusivity group id from
        // rememberPopupExclusivityGroupId.
        HeaderPopupButtonModel.InPlacePopup(showProfilePopupState, PopupPosition(direction = PopupDirection.RightToLeft), popupExclusivityGroupId = rememberPopupExclusivityGroupId())
      }

      // The button's face is authenticationButton for the user, who may be null, and its content
      // lambda ignores the scope argument it receives.
      headerPopupButton(FleetAuthenticationViewAuthenticationWidgetClosure1x1(user, showProfilePopupState), tooltip = "Settings", model = headerPopupButtonModel, content = { _ -> authenticationButton(user) })
    }
  }
}
