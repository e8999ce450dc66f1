/*
 * Shows the toolbar popup named by the header's activePopup (SmartMode, Progress, Settings or
 * Notifications) in a box aligned to the top end. The box's measured height is written into
 * menuPopupHeight. A Cancel shortcut resets activePopup to None through pluginScope.changeAsync.
 * The shortcut's callback is registered only while one of those four popups is active, so the
 * action matches what the box renders. Other state, such as the mute cell and the exclusivity
 * group id, is captured at construction and passed through to the notification popup.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.takeIfExists

import fleet.compose.foundation.contextActions
import fleet.compose.theme.LocalScale
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.WindowHeaderEntity
import fleet.frontend.ui.controlCenter.controlCenterPopup
import fleet.frontend.ui.notifications.notificationPopup

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.model.CommonTrigger
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.core.toDp

internal class MainToolbarWithControlCenterPopupClosure2x1(

  private val header: WindowHeaderEntity,
  private val activeToolbarPopup: StateCell<MainToolbarPopup>,
  private val floatingNotificationsMuted: StateCell<Boolean>,
  private val popupExclusivityGroupId: PopupExclusivityGroupId,
  private val menuPopupHeight: MutableState<Dp?>,

  ) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(elnoviaContext: ElnoviaContext) {
    with(elnoviaContext) {
      val scale = LocalScale.current
      // The height arrives in pixels and is converted with the current scale, so readers of
      // menuPopupHeight see the box's latest height in Dp after every resize.
      val onSizeChangedModifier = Modifier.onSizeChanged { size ->
        menuPopupHeight.value = size.height.toDp(scale)
      }
      val pluginScope = LocalPluginScope.current
      // Cancel closes whichever toolbar popup is currently open
      val closeActionModifier = Modifier.contextActions(
        buildAction(
          ActionId("Close Control Center Popup"),
          "Close Popup",
          {
            shortcut(CommonTrigger.Cancel)
            dynamic {
              // These are the same four values the box renders below, so Cancel gets a callback
              // only when a popup is actually shown; with None, no callback is attached.
              if (header.activePopup == MainToolbarPopup.SmartMode || header.activePopup == MainToolbarPopup.Progress ||
                header.activePopup == MainToolbarPopup.Settings || header.activePopup == MainToolbarPopup.Notifications
              ) {
                callback {
                  pluginScope.changeAsync {
                    // takeIfExists skips the write when the header entity was removed before the
                    // async change ran.
                    header.takeIfExists()?.run { activePopup = MainToolbarPopup.None }
                  }
                }
              }
            }
          }
        ),
      )
      // Keyed on Unit, this effect starts once when the composable enters composition and is
      // disposed when it leaves; it receives the same menuPopupHeight state.
      DisposableEffect(Unit, MainToolbarWithControlCenterPopupClosure2x1x1(menuPopupHeight))
      // onSizeChanged sits before padding in the chain, so the reported size includes the end
      // padding; that padding only adds width, so the recorded height is unaffected.
      Box(
        modifier = onSizeChangedModifier.then(closeActionModifier)
          .padding(end = 8.dp),
        contentAlignment = Alignment.TopEnd,
        content = {
          if (header.activePopup == MainToolbarPopup.SmartMode) {
            controlCenterPopup()
          }
          if (header.activePopup == MainToolbarPopup.Progress) {
            progressesPopup()
          }
          if (header.activePopup == MainToolbarPopup.Settings) {
            headerPopup(WindowHeaderBarKeys.loginProfileButton)
          }
          if (header.activePopup == MainToolbarPopup.Notifications) {
            // The second argument closes the popup by updating activeToolbarPopup with a fixed
            // update function rather than writing the header directly.
            notificationPopup(true,
                              { activeToolbarPopup.update(MainToolbarWithControlCenterPopupClosure2x1x2x1x1) },
                              floatingNotificationsMuted,
                              popupExclusivityGroupId)
          }
        }
      )
    }
  }
}
