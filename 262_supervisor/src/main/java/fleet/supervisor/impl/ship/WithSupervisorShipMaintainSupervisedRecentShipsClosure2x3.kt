package fleet.supervisor.impl.ship

import fleet.dock.api.RecentShips
import fleet.dock.api.RunningShipInfo
import fleet.dock.api.ShipId
import fleet.dock.connectors.getSupervisedShipParams
import fleet.kernel.rete.Match
import fleet.supervisor.api.SupervisorKey
import fleet.util.openmap.SerializedValue
import kotlinx.coroutines.flow.StateFlow

/**
 * Brings the dock's recent ships of one host in line with the host's recent workspaces: a recent ship of the host
 * whose workspace is gone is forgotten unless it is running, and the others take their workspace's name.
 */
internal class WithSupervisorShipMaintainSupervisedRecentShipsClosure2x3(
  private val recentShips: RecentShips,
  private val supervisorKey: SupervisorKey,
  private val hostId: SerializedValue,
  private val runningShips: StateFlow<Map<ShipId, RunningShipInfo>>,
) : suspend (Match<Map<ShipId, String?>>) -> Unit {
  override suspend fun invoke(match: Match<Map<ShipId, String?>>) {
    val recentWorkspacesById = match.value
    val hostShips = recentShips.state.value.filter { (_, info) ->
      info.shipState.getSupervisedShipParams()?.let { params ->
        params.supervisorKey == supervisorKey.key && params.hostId == hostId
      } ?: false
    }
    for ((shipId, info) in hostShips) {
      if (shipId !in recentWorkspacesById) {
        if (shipId !in runningShips.value) {
          recentShips.update(shipId) { null }
        }
      }
      else {
        val name = recentWorkspacesById[shipId]
        if (name != null && info.shipState.data["name"] != name) {
          recentShips.rename(shipId, name)
        }
      }
    }
  }
}
