package fleet.frontend.ui.menu

import elnovia.windowManagement.api.Callback
import elnovia.windowManagement.api.WindowManager

/**
 * A native menu callback running [wrapActionRequest]; native menus of [windowManager] call it on the
 * manager's thread, and the caller swaps the action with [Callback.setLambda] when the menu is rebuilt.
 */
@Suppress("UNUSED_PARAMETER")
internal fun buildNativeApplicationMenuCallback(windowManager: WindowManager, wrapActionRequest: () -> Unit): Callback =
  Callback(wrapActionRequest)
