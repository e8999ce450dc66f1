/*
 * Sets the window manager's dock icon when invoked: the development icon file when running from
 * sources on any OS except Linux, the production icon from the app resources when running a build
 * on macOS, and nothing otherwise.
 */
package fleet.dock.desktop

import fleet.preferences.FleetFromSourcesPaths
import fleet.util.os.Os

import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.setDockIconPath

private class AppDockIconSetter(private val windowManager: WindowManager, private val dockResources: DesktopDockResources)
  : Function0<Unit> {
  override fun invoke() {
    when {
      FleetFromSourcesPaths.isRunningFromSources() && !Os.isLinux ->
        windowManager.setDockIconPath(
          FleetFromSourcesPaths.dockAppDevIconFile.toString())

      !FleetFromSourcesPaths.isRunningFromSources() && Os.isMac ->
        windowManager.setDockIconPath(dockResources.prodAppIconFile.toString())
    }
  }
}
