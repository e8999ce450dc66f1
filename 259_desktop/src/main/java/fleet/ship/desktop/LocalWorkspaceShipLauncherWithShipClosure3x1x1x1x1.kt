/*
 * Runs the local workspace server for one ship. It tags the coroutine context with the ship and
 * workspace ids for logging, reads the ship's display name from the recent-ships state, and calls
 * withWorkspaceServer. The body passed to withWorkspaceServer is the next launcher closure; it
 * gets the plugin installation, the caller's continuation and the command.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.getName
import fleet.rpc.relay.productionLobbyAddress
import fleet.ship.LocalFsd
import fleet.util.NetUtils
import fleet.util.async.Consumed
import fleet.util.logging.slf4j.FleetMDC
import fleet.workspace.LocalConnection
import fleet.workspace.LocalWorkspace
import fleet.workspace.withWorkspaceServer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

// Starts the workspace server for a local ship inside the workspace's logging context.
internal class LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x1(
  private val shipId: ShipId,
  private val workspaceId: WorkspaceId,
  private val localFsd: LocalFsd,
  private val pluginsMode: PluginConfigResolutionMode,
  private val host: HostId,
  private val shipBundle: ShipBundle,
  private val localConnection: LocalConnection,
  private val pluginsInstallation: PluginInstallation,
  private val command: LocalWorkspaceCommand,
) : suspend (CoroutineScope, suspend (LocalWorkspace) -> Consumed) -> Consumed {
  override suspend fun invoke(scope: CoroutineScope, cc: suspend (LocalWorkspace) -> Consumed): Consumed =
    withContext(FleetMDC.forWorkspace(shipId.id, workspaceId.uid.toString())) {
      // The !! throws if RecentShips is not in the coroutine context, so callers must install it
      // before invoking.
      val recentShips = coroutineContext[RecentShips]!!
      // The name is null when the ship is missing from recent ships or has no shipState.
      val shipName = recentShips.state.value[shipId]?.shipState?.let { getName(it) }
      // The Consumed that withWorkspaceServer returns becomes this invoke's result.
      withWorkspaceServer(
        pluginsMode = pluginsMode,
        provideMarketplaceRepository = true,
        host = NetUtils.localHost(),
        port = System.getProperty("fleet.workspace.port")?.toIntOrNull() ?: 0,
        sharedFsdInstanceDeferred = localFsd.sharedFsdInstanceDeferred,
        workspaceHostId = host,
        workspaceId = workspaceId,
        name = shipName,
        shipBundle = shipBundle,
        lobbyAddress = productionLobbyAddress.url,
        localConnection = localConnection,
        body = LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x1x1x1(pluginsInstallation, cc, workspaceId, command),
      )
    }
}
