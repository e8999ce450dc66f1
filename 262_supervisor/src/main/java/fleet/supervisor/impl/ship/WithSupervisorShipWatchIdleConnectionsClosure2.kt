/*
 * Tells whether a connection's supervisor is set to disconnect after its last ship; false when
 * either lookup yields null.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.entity
import fleet.supervisor.api.ShipHostConnectionEntity

internal object WithSupervisorShipWatchIdleConnectionsClosure2: (ShipHostConnectionEntity) -> Boolean {
  override fun invoke(it: ShipHostConnectionEntity): Boolean {
    return (entity(ShipHostSupervisorEntity.Key, it.host.supervisorKey) as ShipHostSupervisorEntity?)?.supervisor?.disconnectAfterLastShip ?: false
  }
}
