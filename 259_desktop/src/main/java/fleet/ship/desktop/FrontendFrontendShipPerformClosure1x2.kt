/*
 * A suspendable callback that passes the window manager to bringToFrontLastFocusedWindow and
 * returns null; the scope argument goes unused.
 */
package fleet.ship.desktop

import kotlinx.coroutines.CoroutineScope
import elnovia.windowManagement.api.WindowManager

internal class FrontendFrontendShipPerformClosure1x2(
  private val windowManager: WindowManager
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    bringToFrontLastFocusedWindow(windowManager)
    return null
  }
}
