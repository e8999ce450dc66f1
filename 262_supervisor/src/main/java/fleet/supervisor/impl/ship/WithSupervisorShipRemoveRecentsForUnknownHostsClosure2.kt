/*
 * Returns true only for a recent remote workspace whose supervisor key has no host entity with its
 * host id; local workspaces return false.
 */
package fleet.supervisor.impl.ship

import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.SupervisorKey

internal object WithSupervisorShipRemoveRecentsForUnknownHostsClosure2 : (RecentWorkspace) -> Boolean {
  override fun invoke(ws: RecentWorkspace): Boolean {
    // A null remote status means a local workspace, which is never removed.
    return ws.remoteStatus?.let { r ->
      ShipHostEntity
        .bySupervisorKey(SupervisorKey(r.supervisedShipParams.supervisorKey))
        .none { it.hostId == r.supervisedShipParams.hostId }
    } ?: false
  }
}
