/*
 * Combines a host connection status with a ship availability. While the host is connecting, its
 * override availability wins if one is set; otherwise the given availability passes through
 * unchanged.
 */
package fleet.supervisor.impl.ship

import fleet.dock.connectors.ShipAvailability
import fleet.supervisor.api.HostConnectionStatus

internal class ShipHostFunctionsWatchHostAndShipStatusClosure2x2 : suspend (HostConnectionStatus, ShipAvailability) -> ShipAvailability {
  override suspend fun invoke(connectionStatus: HostConnectionStatus, shipAvailability: ShipAvailability): ShipAvailability =
    when (connectionStatus) {
      is HostConnectionStatus.Connecting -> connectionStatus.overrideShipAvailability ?: shipAvailability
      else -> shipAvailability
    }
}
