package fleet.frontend

import fleet.util.os.Os
import elnovia.ui.core.supportsWindowDragging
import elnovia.windowManagement.extensions.windowManager

internal object FleetFrontendSettingsKeysCustomTitleBarDefaultValueClosure : () -> Boolean {
  override fun invoke(): Boolean {
    // on Linux only enabled when the window manager supports window dragging
    return !Os.isLinux || windowManager().supportsWindowDragging
  }
}
