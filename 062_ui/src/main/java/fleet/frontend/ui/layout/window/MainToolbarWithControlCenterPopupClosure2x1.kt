/*
 * Builds the toolbar popup area as a top-end aligned box whose content is picked from the header's
 * active popup. Size changes of the box feed menuPopupHeight through a modifier closure, and the
 * same state is handed to a disposable effect. A context action that closes the popup is attached
 * to the box. The activeToolbarPopup cell is used only by the notification popup's dismiss
 * callback.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.contextActions
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.WindowHeaderEntity
import fleet.frontend.ui.controlCenter.controlCenterPopup
import fleet.frontend.ui.notifications.notificationPopup
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.ui.components.PopupExclusivityGroupId

// Content of the control center popup; shows the popup matching the header's active popup.
internal class MainToolbarWithControlCenterPopupClosure2x1(
  private val header: WindowHeaderEntity,
  private val activeToolbarPopup: StateCell<MainToolbarPopup>,
  private val floatingNotificationsMuted: StateCell<Boolean>,
  private val popupExclusivityGroupId: PopupExclusivityGroupId,
  private val menuPopupHeight: MutableState<Dp>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // onSizeChanged sits before padding in the modifier chain, so the reported size includes the 8
    // dp end padding.
    val onSizeChangedModifier = Modifier.onSizeChanged(
      MainToolbarWithControlCenterPopupOnSizeChangedModifierClosure2x1x1(context, menuPopupHeight)
    )
    // Read once per invocation and captured by the close action closure.
    val pluginScope = context.getCurrent(LocalPluginScope)
    val closeActionModifier = Modifier.contextActions(
      buildAction(
        ActionId("Close Control Center Popup"),
        "Close Popup",
        MainToolbarWithControlCenterPopupCloseActionModifierClosure2x1x1(header, pluginScope)
      )
    )
    // Keyed on Unit, so the key never changes across recompositions of this content.
    context.DisposableEffect(Unit, MainToolbarWithControlCenterPopupClosure2x1x1(menuPopupHeight))
    context.Box(onSizeChangedModifier.then(closeActionModifier).padding(end = 8.dp), Alignment.TopEnd) {
      // Casts the box scope; a scope that is not an ElnoviaContext throws here.
      with(this as ElnoviaContext) {
        // Each branch reads header.activePopup, not the activeToolbarPopup cell. A value outside
        // these four leaves the box empty.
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
          notificationPopup(
            enabled = true,
            dismiss = MainToolbarWithControlCenterPopupClosure2x1x2x1(activeToolbarPopup),
            floatingNotificationsMuted = floatingNotificationsMuted,
            exclusivityGroupId = popupExclusivityGroupId
          )
        }
      }
    }
  }
}
