/*
 * Registers the dock's bundled fonts with the window manager after awaiting it; if the deferred
 * fails, await rethrows and no fonts are registered.
 */
package fleet.dock.desktop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.WindowManager

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x2(
  private val windowManager: Deferred<out WindowManager>,
  private val dockResources: DesktopDockResources,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    registerFleetFonts(windowManager.await(), dockResources.fonts)
  }
}
