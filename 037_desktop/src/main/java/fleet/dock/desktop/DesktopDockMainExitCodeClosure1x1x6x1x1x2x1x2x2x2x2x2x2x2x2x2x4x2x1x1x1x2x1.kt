/*
 * Builds the protocol handler after waiting for the window manager: a FleetProtocolHandlerDesktop
 * wrapping it when one exists, otherwise a plain FleetProtocolHandlerImpl. The scope argument is
 * ignored.
 */
package fleet.dock.desktop

import fleet.dock.impl.FleetProtocolHandlerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.WindowManager

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x1(
  private val windowManager: Deferred<WindowManager?>,
) : suspend (CoroutineScope) -> FleetProtocolHandlerImpl {
  override suspend fun invoke(p1: CoroutineScope): FleetProtocolHandlerImpl =
    (windowManager.await()?.let { FleetProtocolHandlerDesktop(it) } ?: FleetProtocolHandlerImpl())
}
