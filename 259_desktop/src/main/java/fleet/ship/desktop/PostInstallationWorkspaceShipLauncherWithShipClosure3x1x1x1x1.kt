/*
 * Runs a local workspace server for a ship and passes the running workspace to a consumer. invoke
 * sets the logging context to the ship and workspace ids, then looks up the ship's display name in
 * RecentShips. Next it starts withWorkspaceServer on the local host and runs
 * workspacePluginInstallation inside the server callback. There it logs the start, calls the
 * consumer and logs the shutdown. The consumer's Consumed result is returned outward through each
 * of these layers.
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

/**
 * Starts a local workspace server for the ship and hands the running workspace to the given consumer.
 */
internal class PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x1(
  private val shipId: ShipId,
  private val workspaceId: WorkspaceId,
  private val localFsd: LocalFsd,
  private val pluginsMode: PluginConfigResolutionMode,
  private val host: HostId,
  private val shipBundle: ShipBundle,
  private val localConnection: LocalConnection,
  private val pluginsInstallation: PluginInstallation,
) : suspend (CoroutineScope, suspend (LocalWorkspace) -> Consumed) -> Consumed {
  override suspend fun invoke(scope: CoroutineScope, cc: suspend (LocalWorkspace) -> Consumed): Consumed {
    return withContext(FleetMDC.forWorkspace(shipId.id, workspaceId.uid.toString())) {
      // RecentShips must be in the coroutine context, or the !! throws NullPointerException; an
      // unknown ship id only gives a null entry.
      val shipInfo = coroutineContext[RecentShips]!!.state.value[shipId]
      // Null when the ship is not recorded or has no state, so the server then gets a null name.
      val name = shipInfo?.shipState?.let { getName(it) }
      // The port comes from the fleet.workspace.port system property; an unset or non-numeric
      // value such as "abc" becomes 0.
      withWorkspaceServer(pluginsMode,
                          true,
                          NetUtils.localHost(),
                          System.getProperty("fleet.workspace.port")?.toIntOrNull() ?: 0,
                          localFsd.sharedFsdInstanceDeferred,
                          host,
                          workspaceId,
                          name,
                          shipBundle,
                          productionLobbyAddress.url,
                          localConnection) { localWorkspace ->
        pluginsInstallation.workspacePluginInstallation {
          LocalWorkspace.logger.info { "started local workspace server with id $workspaceId listening on ${localWorkspace.realAddress}" }
          // The server and plugin installation stay active while cc runs; its result is returned
          // after the shutdown log.
          val consumed = cc(localWorkspace)
          LocalWorkspace.logger.info { "shutting down workspace server with id $workspaceId" }
          consumed
        }
      }
    }
  }
}
