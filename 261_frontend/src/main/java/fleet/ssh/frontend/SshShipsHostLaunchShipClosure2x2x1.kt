package fleet.ssh.frontend

import fleet.dock.connectors.ShipAvailability
import fleet.supervisor.api.LaunchShipScope

/**
 * Passes each port availability value on to the launch scope.
 */
internal class SshShipsHostLaunchShipClosure2x2x1(
  private val launchShipScope: LaunchShipScope,
) : suspend (ShipAvailability) -> Unit {
  override suspend fun invoke(availability: ShipAvailability) {
    launchShipScope.shipAvailability(availability)
  }
}
