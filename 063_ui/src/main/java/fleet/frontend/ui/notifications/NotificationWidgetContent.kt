/*
 * Draws the toolbar notification button as a header popup button with an icon, followed by a
 * counter badge. The popup lambda draws the notification popup only while showNotificationCenter
 * is true, and its close callback sets that cell back to false, so one cell both opens and closes
 * it. The muted cell picks the icon and is also passed to the popup. The popup style follows the
 * main toolbar style read from composition locals.
 */
package fleet.frontend.ui.notifications

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.ui.layout.window.HeaderPopupButtonModel
import fleet.frontend.ui.layout.window.headerPopupButton

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.MainToolbar
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.PopupPosition

internal class NotificationWidgetContent(
  private val showNotificationCenter: StateCell<Boolean>,
  private val popupExclusivityGroupId: PopupExclusivityGroupId,
  private val floatingNotificationsMuted: StateCell<Boolean>,
  private val buttonStyle: ButtonStyle,
) : @Composable (BoxScope) -> Unit {

  @Composable override fun invoke(scope: BoxScope) {
    // Reading the cell through popupScope ties the popup content to the cell's current value.
    val popupContent: (ElnoviaContext) -> Unit = { popupScope: ElnoviaContext ->
      if (popupScope.read(showNotificationCenter)) {
        popupScope.notificationPopup(
          false,
          { showNotificationCenter.update { false } },
          floatingNotificationsMuted,
          popupExclusivityGroupId,
        )
      }
    }

    val label = "Notifications"

    // The new toolbar hosts the popup in the control center under its Notifications entry.
    // Otherwise an in-place popup is driven by showNotificationCenter and uses the shared
    // exclusivity group.
    val popupAppearance = if (with(scope) { IslandsLayoutLocals.LocalMainToolbarStyle.current } == MainToolbar.New) {
      HeaderPopupButtonModel.ControlCenterPopup(MainToolbarPopup.Notifications)
    }
    else {
      HeaderPopupButtonModel.InPlacePopup(
        showPopup = showNotificationCenter,
        popupPosition = PopupPosition(
          right = DpOffset(1000.dp, 0.dp),
          direction = PopupDirection.RightToLeft,
        ),
        popupExclusivityGroupId = popupExclusivityGroupId,
      )
    }

    scope.headerPopupButton(
      popupContent = popupContent,
      label = label,
      iconButtonStyle = buttonStyle,
      popupAppearance = popupAppearance,
      toolbarButtonContent = { toolbarContentScope: ElnoviaContext, colors: Colors ->
        toolbarContentScope.Box(
          modifier = Modifier.size(28.dp),
          content = { buttonContentScope: BoxScope ->
            buttonContentScope.Icon(
              key = if (buttonContentScope.read(floatingNotificationsMuted)) {
                IconKeys.notificationsMute
              }
              else IconKeys.notifications,
              modifier = with(buttonContentScope) { Modifier.align(Alignment.Center) })
          })
      },
    )

    // The counter badge is drawn in the same box scope after the button, using the button's
    // background color.
    notificationCounter(scope, buttonStyle.colors.background)
  }
}
