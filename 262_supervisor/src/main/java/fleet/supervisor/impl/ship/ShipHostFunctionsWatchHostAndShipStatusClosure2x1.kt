/*
 * Reads the entity's current status each time it is invoked; the closure itself keeps no copy of
 * it.
 */
package fleet.supervisor.impl.ship

import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.ShipHostConnectionEntity

internal class ShipHostFunctionsWatchHostAndShipStatusClosure2x1(private val shipHostConnectionEntity: ShipHostConnectionEntity) : () -> HostConnectionStatus {
  override fun invoke(): HostConnectionStatus = shipHostConnectionEntity.status
}
