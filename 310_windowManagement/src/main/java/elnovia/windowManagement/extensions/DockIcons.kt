package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.WindowManager

/** The path of the image shown as the application's icon in the dock or taskbar. */
object DockIconPath : PropertyHolder.WritablePropertyKey<String, WindowManager>("windowManager.dockIconPath")

/** Asks the window manager to show the image at path as the application's icon; ignored where unsupported. */
fun WindowManager.setDockIconPath(path: String) {
  set(DockIconPath, path)
}
