/*
 * Runs Toolbox remote hosts as ship hosts. Stored params are split by unpack into a host id, Unit
 * host params and workspace ship params, and each part has its own serializer. For each host,
 * supervise starts a remote dock through the Toolbox client and waits for its connection. It wraps
 * that connection in a dock client and passes a ToolboxShipsHost to the hosting callback. Once
 * hosting ends, whether it returns or throws, the finally block resets the dock connection and
 * closes its SSH tunnel.
 */
package fleet.toolbox.frontend

import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Query
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.SupervisorParams
import fleet.supervisor.api.SupervisorPriority

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

import elnovia.model.ThemeKey

internal class ToolboxShipSupervisor(
  private val pluginScope: PluginScope,
  private val toolboxClient: ToolboxClient,
) : ShipHostSupervisor<ToolboxShipParams, ToolboxRemoteHostId, Unit, ToolboxWorkspaceParams> {
  override val key: SupervisorKey =
    SupervisorKey("fleet.toolbox.supervisor")

  override val name: String = "Toolbox"

  override val icon: ThemeKey<String> = IconKeys.tools

  override val supervisorParamsSerializer: KSerializer<ToolboxShipParams> = ToolboxShipParams.serializer()

  override val hostIdSerializer: KSerializer<ToolboxRemoteHostId> = ToolboxRemoteHostId.serializer()

  override val hostParamsSerializer: KSerializer<Unit> = Unit.serializer()

  override val shipParamsSerializer: KSerializer<ToolboxWorkspaceParams> = ToolboxWorkspaceParams.serializer()

  override val priority: SupervisorPriority = SupervisorPriority.Toolbox

  /**
   * The display name is just the host's hostname, and the Unit host params are ignored.
   */
  override fun displayName(hostId: ToolboxRemoteHostId, hostParams: Unit): String =
    hostId.hostname

  /**
   * Host params are always Unit here, so only the host and workspace carry data.
   */
  override fun unpack(params: ToolboxShipParams): SupervisorParams<ToolboxRemoteHostId, Unit, ToolboxWorkspaceParams> =
    SupervisorParams(params.host, Unit, params.workspace)

  override suspend fun SuperviseHostScope.supervise(
    hostId: ToolboxRemoteHostId,
    hostParams: Query<Unit>,
    hostShips: suspend CoroutineScope.(ShipsHost<ToolboxWorkspaceParams>) -> Unit,
  ) {
    logger.info { "Launching Toolbox supervisor for host $hostId" }
    logger.info { "Starting a remote dock on a host $hostId" }
    // The connection must be established before the dock client is built, because the log below
    // and createDockClient both read its tunnel.
    val remoteDockConnection = toolboxClient.startRemoteDock(hostId.hostname).waitEstablished()
    logger.info {
      "Started a remote dock for the host $hostId at a remote port ${remoteDockConnection.tunnel.remotePort} " +
      "with a tunnel ${remoteDockConnection.tunnel.tunnelId} at local port ${remoteDockConnection.tunnel.localPort}"
    }
    val remoteDock = createDockClient(remoteDockConnection)
    try {
      logger.info { "Start hosting ships at $hostId" }
      // The callback runs with pluginScope as its CoroutineScope receiver, and the finally block
      // below runs only after it returns or throws.
      pluginScope.hostShips(ToolboxShipsHost(
        pluginScope = pluginScope,
        hostId = hostId,
        toolboxClient = toolboxClient,
        dockConnection = remoteDock
      ))
      logger.info { "Finish hosting ships at $hostId" }
    }
    finally {
      // The SSH tunnel is closed even when hosting fails
      logger.info { "Shutting down tunnel ${remoteDockConnection.tunnel.tunnelId}" }
      // The tunnel closed is the one from the connection that resetConnection returns; if it
      // returns null, nothing is closed.
      remoteDock.resetConnection()?.let { connection ->
        toolboxClient.closeSshTunnel(connection.tunnel)
      }
    }
    logger.info { "Shutting down Toolbox supervisor for host $hostId" }
  }
}
