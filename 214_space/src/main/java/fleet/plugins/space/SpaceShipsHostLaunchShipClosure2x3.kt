/*
 * Obtains the workspace, then watches its display state together with its state reason. Each pair
 * is mapped by SpaceShipsHostLaunchShipClosure2x3x2, built from the url and params, and the result
 * is passed to launchShipScope.shipAvailability.
 */
package fleet.plugins.space

import fleet.kernel.rete.collect
import fleet.kernel.rete.map
import fleet.kernel.rete.query
import fleet.kernel.waitForNotNull
import fleet.supervisor.api.LaunchShipScope
import kotlinx.coroutines.CoroutineScope

internal class SpaceShipsHostLaunchShipClosure2x3(
  private val params: SpaceWorkspaceParams,
  private val url: String,
  private val launchShipScope: LaunchShipScope
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val workspace = waitForNotNull(SpaceShipsHostLaunchShipWorkspaceClosure2x3x1(params))

    // forwards every change of the workspace state as ship availability
    query { workspace.displayState to workspace.stateReason }
      .map(SpaceShipsHostLaunchShipClosure2x3x2(url, params))
      .collect {
        // This is called once for each emitted value, so the ship's availability follows the
        // workspace state for as long as the collection runs.
        launchShipScope.shipAvailability(it)
      }
  }
}
