/*
 * Builds the desktop protocol handler once the deferred window manager completes, suspending the
 * caller until then; the scope argument is ignored.
 */
package fleet.dock.desktop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.WindowManager

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x1(
  private val windowManager: Deferred<out WindowManager>,
) : suspend (CoroutineScope) -> FleetProtocolHandlerDesktop {
  override suspend fun invoke(scope: CoroutineScope): FleetProtocolHandlerDesktop =
    FleetProtocolHandlerDesktop(windowManager.await())
}
