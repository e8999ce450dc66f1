package fleet.git.frontend

import fleet.api.Os
import fleet.common.topology.Filesystem
import fleet.common.topology.all
import fleet.frontend.fsd.isLocalHost
import fleet.supervisor.api.ShipHostEntity

// Without a ship host, picks the first real filesystem that is not the local host.
internal fun getFsService(shipHost: ShipHostEntity?): Filesystem? {
  // Returns null when no filesystem matches or the ship host has no connection.
  return if (shipHost == null) Filesystem.all().find { it.os != Os.Imaginary && !it.isLocalHost() }
  else shipHost.connection?.shipsHost?.filesystem()
}
