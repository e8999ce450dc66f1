/*
 * Maps any popup value to None, so an update that uses this function closes whichever toolbar
 * popup is open.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.MainToolbarPopup

internal object MainToolbarWithControlCenterPopupClosure2x1x2x1x1 : (MainToolbarPopup) -> MainToolbarPopup {
  override fun invoke(it: MainToolbarPopup) = MainToolbarPopup.None
}
