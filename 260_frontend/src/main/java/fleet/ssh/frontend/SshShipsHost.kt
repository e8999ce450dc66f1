/*
 * Lets the frontend create, locate and launch workspace ships on a remote machine reached through
 * an SSH connection. Paths and workspace parameters are resolved against the remote platform's OS.
 * Launching first prepares a ship, either by reusing one already running for the workspace or by
 * uploading a launch request file to the remote cache directory. It then starts a job that
 * publishes port availability into a shared state flow, and runs the remaining launch steps under
 * that job with the prepared ship data.
 */
package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import kotlin.io.path.name
import fleet.api.WorkspaceId
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.topology.Filesystem
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.connectors.ShipAvailability
import fleet.kernel.rete.Query
import fleet.kernel.rete.first
import fleet.preferences.isFleetUnpublishedBuild
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.LaunchShipScope
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.supervisor.api.util.anyFilesystem
import fleet.supervisor.api.util.getLaunchWorkspaceShipRequestFilePath
import fleet.util.UID
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class SshShipsHost(
  internal val connection: FleetSshConnection,
  internal val hostParams: Query<SshHostParams>,
  internal val platform: Platform,
  private val remoteCacheDir: ProtocolPath,
  internal val remoteLauncherPathString: String,
  private val newShipDescriptor: ShipDescriptor,
  private val newShipPluginsConfig: ResolvedPluginsConfig?,
  private val remoteEndpoints: RemoteFsdEndpointsEntity,
  ) : ShipsHost<SshWorkspaceParams> {
  /**
   * May be null, depending on which filesystem the remote endpoints expose.
   */
  override fun filesystem(): Filesystem? = remoteEndpoints.anyFilesystem

  /**
   * Each call gets a fresh random workspace id and no project directory.
   */
  override fun emptyWorkspaceParams() = SshWorkspaceParams(WorkspaceId(UID.random()))

  suspend override fun canonicalPath(path: String): String {
    // The connection resolves the path on the remote side for this platform, and the path parts
    // are joined into one string.
    return connection.getAbsolutePath(platform, path).joinToString()
  }

  suspend override fun shipParams(path: String): SshWorkspaceParams {
    // A new random workspace id is made on every call, so the same path twice yields two distinct
    // workspaces; the path is parsed using the remote OS rules.
    return SshWorkspaceParams(WorkspaceId.fromString(UID.random().id), ProtocolPath.of(path, platform.os))
  }

  override suspend fun LaunchShipScope.launchShip(windowId: Long?,
                         shipId: ShipId,
                         params: SshWorkspaceParams,
                         cc: suspend CoroutineScope.(ShipHandle) -> Unit): Unit = coroutineScope {
    // The current host parameters are read from the query once, and prepareShip chooses between
    // reusing a running ship and launching a new one.
    val (shipDescriptor, remotePortProvider, workspaceShipId, isHosted) = prepareShip(params,
                                                                                      hostParams.first())

    logger.info { "Launching SSH frontend ship $shipId with workspace ${params.workspaceId}, isHosted: $isHosted" }

    // Starts as Unavailable, so consumers see no usable port until the availability job reports
    // one.
    val portAvailabilityFlow = MutableStateFlow<ShipAvailability>(ShipAvailability.Unavailable())
    val portAvailabilityJob = launch(block = SshShipsHostLaunchShipClosure2x2(portAvailabilityFlow, this@launchShip))
    portAvailabilityJob.use(SshShipsHostLaunchShipClosure2x3(this@SshShipsHost,
                                                              remotePortProvider,
                                                              params,
                                                              shipId,
                                                              shipDescriptor,
                                                              windowId,
                                                              portAvailabilityFlow,
                                                              isHosted,
                                                              cc,
                                                              workspaceShipId))
  }

  private suspend fun prepareShip(params: SshWorkspaceParams, hostParams: SshHostParams): PreparedShip {
    // Reuse a ship that is already running for this workspace
    val runningParams = connection.checkAndHandleRunningShip(remoteLauncherPathString, platform, params.workspaceId)
    if (runningParams != null) {
      val descriptor = runningParams.first
      // For a reused ship, the descriptor and workspace ship id come from the first and third
      // parts of the running triple, and isHosted is false.
      return PreparedShip(descriptor, SshShipsHostPrepareShipClosure2x1(runningParams), runningParams.third, false)
    }
    else {
      val id = params.workspaceId
      // The request file asks for a ship without a backend, rooted at the workspace directory,
      // with the resolved plugins config.
      val file = getLaunchWorkspaceShipRequestFilePath(id, newShipDescriptor, startBackend = false, projectDir = params.directory, pluginsConfig = newShipPluginsConfig)
      // The upload must come first, because the launcher is later given the cache directory joined
      // with this file's name.
      connection.uploadWithProgress(mapOf(file to remoteCacheDir), platform, true)
      // Unpublished builds ask the remote launcher for the latest version instead of the
      // descriptor's version.
      val version = if (isFleetUnpublishedBuild()) {
        "latest"
      }
      else {
        newShipDescriptor.version.version
      }
      // The SSH launch is wrapped in a lambda, so it runs only when the port provider is invoked;
      // the workspace uid string serves as the ship id.
      return PreparedShip(newShipDescriptor,
                          { connection.launchShipViaSsh(remoteLauncherPathString, remoteCacheDir.resolveChild(file.name).joinToString(), hostParams, platform, version) },
                          params.workspaceId.uid.id,
                          true)
    }
  }
}
