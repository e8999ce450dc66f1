/*
 * Opens the notifications popup by setting the shared popup state cell to Notifications, whatever
 * popup was active before.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.MainToolbarPopup
import elnovia.StateCell

internal class MainToolbarWithControlCenterPopupClosure1x1(val activeToolbarPopup: StateCell<MainToolbarPopup>) : () -> Unit {
  override fun invoke() {
    activeToolbarPopup.update { MainToolbarPopup.Notifications }
  }
}
