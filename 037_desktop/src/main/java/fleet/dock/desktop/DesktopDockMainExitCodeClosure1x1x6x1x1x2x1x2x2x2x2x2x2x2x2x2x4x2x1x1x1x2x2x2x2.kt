/*
 * Waits for the window manager, then registers the fonts from the dock resources with it. When the
 * deferred yields null, no fonts are registered and it returns normally.
 */
package fleet.dock.desktop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.WindowManager

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x2(
  private val windowManager0: Deferred<WindowManager?>,
  private val dockResources: DesktopDockResources,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    val windowManager = windowManager0.await()
    if (windowManager != null) {
      registerFleetFonts(windowManager, dockResources.fonts)
    }
  }
}
