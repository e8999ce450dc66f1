/*
 * Sets the dock icon path on the window manager, choosing the icon by whether the app runs from
 * sources and by the OS.
 */
package fleet.dock.desktop

import fleet.preferences.FleetFromSourcesPaths
import fleet.util.os.Os
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.setDockIconPath

class DesktopDockSetAppDockIconClosure(private val windowManager: WindowManager, private val dockResources: DesktopDockResources): () -> Unit {
  override fun invoke() {
    // From sources, the dev icon is set on any OS except Linux. Otherwise only macOS gets the
    // production icon. Linux from sources and non-macOS production runs make no call.
    if (FleetFromSourcesPaths.isRunningFromSources && !Os.isLinux) {
      windowManager.setDockIconPath(FleetFromSourcesPaths.dockAppDevIconFile.toString())
    } else if (!FleetFromSourcesPaths.isRunningFromSources && Os.isMac) {
      windowManager.setDockIconPath(dockResources.prodAppIconFile.toString())
    }
  }
}
