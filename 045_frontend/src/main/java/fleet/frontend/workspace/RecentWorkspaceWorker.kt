/*
 * Runs a worker that watches the recent-ship list and the running ships together and rebuilds the
 * recent workspace definitions inside a kernel change on each update; it also derives a remote
 * status from a ship's supervisor.
 */
package fleet.frontend.workspace

import fleet.dock.api.RecentShipInfo
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.connectors.getHostName
import fleet.dock.connectors.getSupervisedShipParams
import fleet.dock.connectors.getSupervisorName
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.combine

fun ContributionScope.recentWorkspaceWorker() {
  worker {
    loadWorkspaces(contributorScope)
  }
}

// Keeps the recent workspace entries in sync with both the recent and the running ships.
private suspend fun loadWorkspaces(pluginScope: PluginScope) {
  // The `!!` throws unless the worker's coroutine context supplies both ShipScope and RecentShips.
  val shipScope = coroutineContext[ShipScope]!!
  val recentShips = coroutineContext[RecentShips]!!

  // combine emits only after both flows have emitted once, then again on any update of either.
  recentShips.state
    .combine(shipScope.ships) { recent, running -> recent to running }
    .collect { (recentWorkspaces, runningWorkspaces) ->
      change {
        recentWorkspaceDefinitions(recentWorkspaces, runningWorkspaces, shipScope, pluginScope, recentShips)
      }
    }
}

internal fun workspaceRemoteStatus(info: RecentShipInfo): WorkspaceRemoteStatus? {
  // No supervisor name yields null; once one exists, requireNotNull throws if the supervised
  // params are missing.
  val supervisedBy = info.shipState.getSupervisorName() ?: return null
  val supervisedFrom = info.shipState.getHostName()
  val supervisedParams = requireNotNull(info.shipState.getSupervisedShipParams())
  return WorkspaceRemoteStatus(supervisedBy, supervisedFrom, supervisedParams)
}
