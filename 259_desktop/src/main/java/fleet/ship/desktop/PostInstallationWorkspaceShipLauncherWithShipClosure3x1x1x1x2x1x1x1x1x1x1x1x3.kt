/*
 * Wraps a ship body as a two-argument suspend function that ignores both of its arguments.
 */
package fleet.ship.desktop

import fleet.dock.api.Ship
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

internal class PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x1x1x3(
  private val body: suspend CoroutineScope.(Ship) -> Unit,
  private val ship: Ship
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    // The fresh coroutineScope makes invoke return only after body and every coroutine it starts
    // have finished.
    coroutineScope {
      body(ship)
    }
  }
}
