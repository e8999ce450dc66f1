/*
 * Wraps the local workspace parameters as a coroutine callback that calls
 * initializeOpenLocalWorkspace with them.
 */
package fleet.ship.desktop

import fleet.dock.connectors.LocalWorkspaceParams

import kotlinx.coroutines.CoroutineScope

internal class LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x1(
  private val shipParams: LocalWorkspaceParams,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    initializeOpenLocalWorkspace(shipParams)
  }
}
