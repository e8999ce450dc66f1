/*
 * Waits for the dock exit to finish, then saves ship recovery state.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import kotlinx.coroutines.CoroutineScope

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1x2x1x1(
  private val shutdown: DockExit,
  private val recovery: ShipsRecovery,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      shutdown.join()
    }
    catch (e: Throwable) {
      // Any Throwable, including coroutine cancellation, still saves state before being rethrown.
      recovery.saveState()
      throw e
    }

    recovery.saveState()
  }
}
