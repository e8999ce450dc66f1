/*
 * Waits for the deferred window manager, then sets the application icon through
 * DesktopDock.setAppDockIcon, which wraps the work in a tracing span; the scope is unused.
 */
package fleet.dock.desktop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.WindowManager

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x3(
  private val dock: DesktopDock,
  private val windowManager: Deferred<out WindowManager>,
  private val dockResources: DesktopDockResources,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    dock.setAppDockIcon(windowManager.await(), dockResources)
  }
}
