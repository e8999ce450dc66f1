/*
 * Runs as a suspending callback that feeds each port availability value into a handler built over
 * the launch scope.
 */
package fleet.ssh.frontend

import fleet.dock.connectors.ShipAvailability
import fleet.supervisor.api.LaunchShipScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

internal class SshShipsHostLaunchShipClosure2x2(
  private val portAvailabilityFlow: MutableStateFlow<ShipAvailability>,
  private val launchShipScope: LaunchShipScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // collectLatest cancels an unfinished handler run when a newer availability value is emitted.
    portAvailabilityFlow.collectLatest(SshShipsHostLaunchShipClosure2x2x1(launchShipScope))
  }
}
