/*
 * Builds the header's notifications button and draws its counter next to it. Under the new main
 * toolbar style, the popup is handed to the control center's Notifications entry. Otherwise it is
 * an in-place popup toggled by showNotificationCenter. The popup body is composed only while
 * showNotificationCenter reads true. The button's icon depends on floatingNotificationsMuted.
 */
package fleet.frontend.ui.notifications

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.ui.layout.window.HeaderPopupButtonModel
import fleet.frontend.ui.layout.window.headerPopupButton
import elnovia.StateCell
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.MainToolbar
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.PopupPosition

internal class NotificationWidgetNotificationWidgetClosure1x1(
  private val showNotificationCenter: StateCell<Boolean>,
  private val popupExclusivityGroupId: PopupExclusivityGroupId,
  private val floatingNotificationsMuted: StateCell<Boolean>,
  private val buttonStyle: ButtonStyle,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(box: BoxScope) {
    with(box) {
      val notificationPopupModel =
        if (IslandsLayoutLocals.LocalMainToolbarStyle.current == MainToolbar.New) {
          HeaderPopupButtonModel.ControlCenterPopup(controlCenterId = MainToolbarPopup.Notifications)
        }
        else {
          // The in-place popup opens right to left at an x offset of 1000dp and uses the same
          // exclusivity group id that is passed to notificationPopup.
          HeaderPopupButtonModel.InPlacePopup(
            toggled = showNotificationCenter,
            popupPosition = PopupPosition(directionX = PopupDirection.RightToLeft,
                                          offset = DpOffset(x = 1000.dp, y = 0.dp)),
            exclusivityGroupId = popupExclusivityGroupId
          )
        }

      headerPopupButton(
        content = {
          if (read(showNotificationCenter)) {
            // inControlCenter is false under either toolbar style. The close callback is built
            // from showNotificationCenter.
            notificationPopup(
              inControlCenter = false,
              onCloseRequest = NotificationWidgetNotificationWidgetClosure1x1x1x1(showNotificationCenter),
              floatingNotificationsMuted = floatingNotificationsMuted,
              popupExclusivityGroupId = popupExclusivityGroupId,
            )
          }
        },
        tooltip = "Notifications",
        style = buttonStyle,
        popupModel = notificationPopupModel,
        buttonContent = NotificationWidgetNotificationWidgetClosure1x1x2(floatingNotificationsMuted),
      )

      // The counter is drawn after the button in the same box and takes the button style's
      // background color as bgColor.
      notificationCounter(bgColor = buttonStyle.colors.background)
    }
  }
}
