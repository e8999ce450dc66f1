/*
 * Wraps the captured AWT Skiko window manager's warmup call in a no-argument callback, so whoever
 * holds it can schedule or run the warmup later.
 */
package fleet.dock.desktop

import elnovia.windowManagement.impl.skiko.AwtSkikoWindowManager

internal class DesktopDockMainExitCodeWindowManagerClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x1x2x1x1 : () -> Unit {
  private val windowManager: AwtSkikoWindowManager

  constructor(preset_windowManager: AwtSkikoWindowManager) : super() {
    windowManager = preset_windowManager
  }

  override fun invoke() {
    windowManager.warmup()
  }
}
