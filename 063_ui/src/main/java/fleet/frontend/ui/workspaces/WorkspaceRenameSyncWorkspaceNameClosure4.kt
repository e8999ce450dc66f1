/*
 * Takes pairs of workspaces and recent ships, maps workspace ids to ship names, and renames
 * differing workspaces inside one shared change.
 */
package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.exists
import fleet.common.WorkspaceEntity
import fleet.common.workspaceId
import fleet.dock.api.RecentShipInfo
import fleet.dock.api.ShipId
import fleet.dock.connectors.name
import fleet.dock.connectors.workspaceId
import fleet.kernel.change
import fleet.kernel.shared
import kotlinx.coroutines.flow.FlowCollector

// Copies the names of recent ships onto the matching workspace entities
internal object WorkspaceRenameSyncWorkspaceNameClosure4 : FlowCollector<Pair<Set<WorkspaceEntity>, Map<ShipId, RecentShipInfo>>> {
  override suspend fun emit(pair: Pair<Set<WorkspaceEntity>, Map<ShipId, RecentShipInfo>>) {
    val (workspaces, recentShips) = pair
    // If two ships report the same workspace id, the later one's name wins, because associate
    // keeps the last value.
    val actualNames = recentShips.values.associate { recentShip ->
      recentShip.shipState.workspaceId to recentShip.shipState.name
    }
    val newNames: List<Pair<WorkspaceEntity, String>> = workspaces.filter { it.exists() }.mapNotNull {
      val workspaceId = it.workspaceId.toString()
      val newName = actualNames[workspaceId]
      // Example: a ship named "api" for workspace w1, where w1 is named "old", yields (w1, "api");
      // a matching name or no ship yields nothing.
      if (newName != null && newName != it.name) it to newName else null
    }
    change {
      shared {
        newNames.forEach { (workspace, newName) ->
          if (workspace.exists()) {
            workspace.name = newName
          }
        }
      }
    }
  }
}
