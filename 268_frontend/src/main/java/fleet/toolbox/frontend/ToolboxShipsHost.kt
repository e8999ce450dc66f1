package fleet.toolbox.frontend

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.common.topology.Filesystem
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.LaunchShipScope
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.util.connectToWorkspace
import fleet.supervisor.api.util.getLaunchWorkspaceShipRequestFilePath
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlin.coroutines.coroutineContext
import kotlin.io.path.deleteIfExists
import kotlin.io.path.readText

/**
 * Workspace ships on a remote host reached through Toolbox: ships are launched by the dock that Toolbox started on
 * the host ([dockConnection]), and each workspace is reached through its own Toolbox tunnel.
 */
internal class ToolboxShipsHost(
  private val pluginScope: PluginScope,
  private val hostId: ToolboxRemoteHostId,
  private val toolboxClient: ToolboxClient,
  private val dockConnection: DockClient,
) : ShipsHost<ToolboxWorkspaceParams> {
  /**
   * The host's files are served by its workspaces, not by the host itself.
   */
  override fun filesystem(): Filesystem? = null

  /**
   * Each call makes a new random workspace id and sets no directory.
   */
  override fun emptyWorkspaceParams(): ToolboxWorkspaceParams =
    ToolboxWorkspaceParams(workspaceId = UID.random().id, workspacePath = null)

  /**
   * Remote hosts of Toolbox are Linux machines, so the path is read under Linux rules.
   */
  override suspend fun shipParams(path: String): ToolboxWorkspaceParams =
    ToolboxWorkspaceParams(workspaceId = UID.random().id, workspacePath = ProtocolPath.of(path, Os.Linux))

  override suspend fun LaunchShipScope.launchShip(
    windowId: Long?,
    shipId: ShipId,
    params: ToolboxWorkspaceParams,
    cc: suspend CoroutineScope.(ShipHandle) -> Unit,
  ) {
    val workspaceId = WorkspaceId.fromString(params.workspaceId)
    // The workspace ship carries the workspace id as its ship id (the request's setupId), so a ship already running
    // for this workspace is found by it and reused.
    val workspaceShipId = ShipId(params.workspaceId)
    val running = dockConnection.getRunningShips().firstOrNull { it.shipId == workspaceShipId }
    // A running ship keeps the build it runs; a new one gets this build's descriptor. The dock answers a request for
    // a ship id it already runs with that ship's state.
    val shipDescriptor = if (running != null) {
      logger.info { "Reusing workspace ship ${running.shipId} on $hostId" }
      dockConnection.getShipDescriptor(running.shipId)
    }
    else {
      logger.info { "Launching workspace ship ${params.workspaceId} on $hostId" }
      getDefaultShipDescriptor(coroutineContext)
    }
    val remotePort = workspacePort(dockConnection.launchShip(launchRequest(workspaceId, shipDescriptor, params)))
    // A new tunnel id for every launch: tunnels are looked up by their id when Toolbox reports the local port.
    val tunnel = toolboxClient.createWorkspaceTunnel(
      workspaceId = params.workspaceId,
      workspacePath = params.workspacePath ?: ProtocolPath.of("/", Os.Linux),
      tunnelId = UID.random().id,
      remotePort = remotePort,
    ).waitEstablished()
    try {
      logger.info { "Connecting to workspace ${params.workspaceId} on $hostId through local port ${tunnel.localPort}" }
      connectToWorkspace("127.0.0.1", tunnel.localPort, shipId, shipDescriptor, windowId, workspaceId, false, cc)
    }
    finally {
      // The tunnel is closed on every exit, including cancellation, so it never outlives the ship handle.
      withContext(NonCancellable) {
        toolboxClient.closeSshTunnel(tunnel)
      }
    }
  }

  /**
   * The launch request the remote dock reads: the same request that the launcher reads from a request file.
   */
  private suspend fun launchRequest(workspaceId: WorkspaceId,
                                    shipDescriptor: ShipDescriptor,
                                    params: ToolboxWorkspaceParams): LaunchShipRequest {
    val file = getLaunchWorkspaceShipRequestFilePath(workspaceId, shipDescriptor, startBackend = true, projectDir = params.workspacePath)
    return runInterruptible {
      try {
        Json.decodeFromString(LaunchShipRequest.serializer(), file.readText())
      }
      finally {
        file.deleteIfExists()
      }
    }
  }

  /**
   * The port the workspace server listens on, as the ship reports it in its state.
   */
  private fun workspacePort(state: fleet.dock.connectors.ShipStateSerializable): Int =
    requireNotNull(state.data["workspacePort"]?.toIntOrNull()) { "Ship ${state.shipId} on $hostId reports no workspace port" }
}
