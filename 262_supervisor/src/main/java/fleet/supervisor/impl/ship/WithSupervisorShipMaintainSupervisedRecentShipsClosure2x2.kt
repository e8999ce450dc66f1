package fleet.supervisor.impl.ship

import fleet.dock.api.ShipId
import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.api.ShipHostEntity
import fleet.util.openmap.SerializedValue

/**
 * The recent workspaces opened on [host], by the id of their ship, with their names (null: the original name).
 */
internal class WithSupervisorShipMaintainSupervisedRecentShipsClosure2x2(
  private val hostId: SerializedValue,
  private val host: ShipHostEntity,
) : (ShipHostSupervisorEntity) -> Map<ShipId, String?> {
  override fun invoke(supervisor: ShipHostSupervisorEntity): Map<ShipId, String?> =
    RecentWorkspace.all().filter { ws ->
      ws.remoteStatus?.supervisedShipParams?.let { params ->
        params.supervisorKey == host.supervisorKey.key && params.hostId == hostId
      } ?: false
    }.associate { ws -> ws.shipId to ws.name }
}
