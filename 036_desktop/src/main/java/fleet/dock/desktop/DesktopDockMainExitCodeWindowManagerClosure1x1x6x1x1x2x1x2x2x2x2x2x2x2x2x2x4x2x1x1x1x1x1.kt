/*
 * Supplies a deferred initialization step for the AWT Skiko window manager, pointing it at the
 * dock's Skiko library directory.
 */
package fleet.dock.desktop

import fleet.reporting.fus.api.FusApi

import elnovia.windowManagement.impl.skiko.AwtSkikoWindowManager

internal class DesktopDockMainExitCodeWindowManagerClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x1x1 : () -> Unit {
  private val dockResources: DesktopDockResources
  private val windowManager: AwtSkikoWindowManager
  private val fusApi: FusApi

  constructor(preset_dockResources: DesktopDockResources, preset_windowManager: AwtSkikoWindowManager, preset_fusApi: FusApi) : super() {
    dockResources = preset_dockResources
    windowManager = preset_windowManager
    fusApi = preset_fusApi
  }

  override fun invoke() {
    // The directory Path is converted to a string because init takes it as text, along with fusApi
    // and a fixed application name.
    val skikoLibraryDirectory = dockResources.skikoLibraryDirectory.toString()
    windowManager.init(skikoLibraryDirectory, fusApi, "jetbrains-fleet")
  }
}
