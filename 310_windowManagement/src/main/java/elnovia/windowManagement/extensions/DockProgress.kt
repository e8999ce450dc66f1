package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.WindowManager

/** The progress shown on the application's icon in the dock or taskbar, from 0 to 100; negative shows none. */
object DockProgress : PropertyHolder.WritablePropertyKey<Double, WindowManager>("windowManager.dockProgress")

/** Shows progress on the application's icon, or removes it for null; ignored where unsupported. */
fun WindowManager.setDockProgress(progress: Double?) {
  set(DockProgress, progress ?: -1.0)
}
