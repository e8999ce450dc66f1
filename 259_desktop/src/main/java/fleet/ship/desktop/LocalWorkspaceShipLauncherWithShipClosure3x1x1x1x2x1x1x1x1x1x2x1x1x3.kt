/*
 * Turns a Ship-taking body with a CoroutineScope receiver into a scope-and-Job callback by binding
 * the stored ship.
 */
package fleet.ship.desktop

import fleet.dock.api.Ship

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x2x1x1x3(
  private val body: suspend CoroutineScope.(Ship) -> Unit,
  private val ship: Ship,
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    // The given scope becomes the body's receiver.
    body(scope, ship)
  }
}
