/*
 * Returns the first Filesystem in the topology that is not the local host, or null if there is
 * none.
 */
package fleet.localSupervisor.frontend

import fleet.common.topology.Filesystem
import fleet.frontend.fsd.isLocalHost

internal object LocalShipsHostLaunchShipRandomRemoteFsClosure2x1 : () -> Filesystem? {
  override fun invoke(): Filesystem? {
    return fleet.common.topology.all(Filesystem).firstOrNull { !it.isLocalHost() }
  }
}
