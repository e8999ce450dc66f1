package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.rpc.core.Serialization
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
 * Suspend function object that starts a local workspace server for one ship and hands the
 * workspace to the continuation cc; the Consumed it returns comes from the withWorkspaceServer
 * call.
 */
internal class SupervisorShipLauncherWithShipClosure4x1x1x1x1x1(
  private val shipId: ShipId,
  private val workspaceId: WorkspaceId,
  private val localFsd: LocalFsd,
  private val pluginsMode: PluginConfigResolutionMode,
  private val host: HostId,
  private val shipBundle: ShipBundle,
  private val localConnection: LocalConnection,
  private val pluginsInstallation: PluginInstallation,
  private val serialization: Serialization,
) : suspend (CoroutineScope, suspend (LocalWorkspace) -> Consumed) -> Consumed {
  override suspend fun invoke(scope: CoroutineScope, cc: suspend (LocalWorkspace) -> Consumed): Consumed =
    // Runs the workspace server with the ship and workspace set in the logging context
    withContext(FleetMDC.forWorkspace(shipId.id, workspaceId.uid.toString())) {
      val localHost = NetUtils.localHost()
      // Port 0 when the property is unset or not a number
      val port = System.getProperty("fleet.workspace.port")?.toIntOrNull() ?: 0
      val sharedFsdInstanceDeferred = localFsd.sharedFsdInstanceDeferred
      val productionLobbyAddress = productionLobbyAddress.url
      // Wraps cc so the server's callback runs through plugin installation and serialization
      // before reaching it.
      val function = SupervisorShipLauncherWithShipClosure4x1x1x1x1x1x1x1(pluginsInstallation, workspaceId, serialization, cc)
      // Arguments are positional, so their order must match the withWorkspaceServer parameter
      // list; swapping host and workspaceId would still compile.
      withWorkspaceServer(
        pluginsMode,
        true,
        localHost,
        port,
        sharedFsdInstanceDeferred,
        host,
        workspaceId,
        null,
        shipBundle,
        productionLobbyAddress,
        localConnection,
        function,
      )
    }
}
