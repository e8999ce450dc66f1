/*
 * Waits for the window manager, then has the DesktopDock set the application dock icon from the
 * resources. When no window manager is available, it skips this step and returns without error.
 */
package fleet.dock.desktop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.WindowManager

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x3(
  private val windowManager0: Deferred<WindowManager?>,
  private val dock: DesktopDock,
  private val dockResources: DesktopDockResources,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    val windowManager = windowManager0.await()
    if (windowManager != null) {
      dock.setAppDockIcon(windowManager, dockResources)
    }
  }
}
