/*
 * Holds the shared pieces of the Docker connector: fixed Linux paths under /tmp inside the
 * container, supervisor registration and the entry point that asks the ship scope to launch a
 * supervised ship with serialized host and workspace parameters. The remaining helpers run against
 * a container through `DockerProcessExecutor`. They stage files on an SSH host when one is given,
 * poll for a bound host port, build the code cache from coroutine-context paths, and start or stop
 * the launcher. Most failures are rethrown through `onFailure(::error)`, so a failed step aborts
 * the caller.
 */
package fleet.docker.frontend.connector

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.command.InspectContainerResponse
import com.github.dockerjava.api.model.Ports
import fleet.api.ExitStatus
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.api.lines
import fleet.codecache.CodeCache
import fleet.codecache.CodeCachePath
import fleet.common.SimpleProgressProvider
import fleet.dock.api.DockPaths
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipScope
import fleet.dock.connectors.DockPathKeys
import fleet.dock.connectors.SupervisorShipArgs
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchSupervisedShip
import fleet.docker.common.DockerProcessExecutor
import fleet.docker.common.copyFileToContainer
import fleet.docker.common.exec
import fleet.docker.common.execSh
import fleet.docker.common.mkdir
import fleet.docker.common.client.execOnIO
import fleet.docker.frontend.ssh.SshExecutor
import fleet.docker.frontend.ssh.ls
import fleet.docker.frontend.ssh.mkdir
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.net.HttpClientApi
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.shipHostSupervisor
import fleet.supervisor.api.util.getLauncherStartArguments
import fleet.supervisor.api.util.getLauncherStopArguments
import fleet.supervisor.api.util.processLauncherOutput
import fleet.util.UID
import fleet.util.openmap.SerializedValue
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.toList
import kotlinx.serialization.builtins.serializer

object DockerSupervisor {
  /**
   * Shared logger, also used by the helper-container launch.
   */
  val log: KLogger = KLoggers.logger(DockerSupervisor::class)
}

/**
 * All paths are built as Linux paths because they are used inside the container.
 */
private val FLEET_SUPERVISOR_DIR = ProtocolPath.of("/tmp/fleet-docker-supervisor", Os.Linux)

internal val FLEET_SUPERVISOR_LAUNCHER_DIR = FLEET_SUPERVISOR_DIR.resolveChild("launcher")
internal val FLEET_SUPERVISOR_SHIP_DIR = FLEET_SUPERVISOR_DIR.resolveChild("ship")
/**
 * Used both inside the container and as the staging directory on an SSH host.
 */
val FLEET_SUPERVISOR_UPLOADS_DIR = FLEET_SUPERVISOR_DIR.resolveChild("uploads")

val FLEET_SUPERVISOR_INTERNAL_XDG_CACHE_DIR = ProtocolPath.of("/tmp/DockerSupervisor", Os.Linux)
val FLEET_SUPERVISOR_INTERNAL_CACHE_DIR = FLEET_SUPERVISOR_INTERNAL_XDG_CACHE_DIR.resolveChild("JetBrains/Fleet")

fun ContributionScope.registerConnector(pluginScope: PluginScope) {
  shipHostSupervisor(DockerShipHostSupervisor(pluginScope))
}

val DockerSupervisorKey = SupervisorKey("fleet.docker.supervisor")

/**
 * Serializes this request into the supervisor arguments; `containerId` becomes the host id, and a
 * null `workspaceId` is replaced by a fresh random one.
 */
suspend fun OpenDockerContainerRequest.launchWorkspace(shipScope: ShipScope): Deferred<ShipHandle> {
  val shipDescriptor = getDefaultShipDescriptor(coroutineContext)
  return shipScope.launchSupervisedShip(
    supervisorBundle = "fleet.docker",
    supervisorKey = DockerSupervisorKey.key,
    shipDescriptor = shipDescriptor,
    hostId = SerializedValue.fromDeserializedValue(containerId, String.serializer()),
    hostParams = SerializedValue.fromDeserializedValue(DockerSupervisorHostParams(shutdownAction = shutdownAction, sshConnectionSettings = sshConnectionSettings), DockerSupervisorHostParams.serializer()),
    shipArgs = SupervisorShipArgs.Params(SerializedValue.fromDeserializedValue(DockerSupervisorWorkspaceParams(workspaceId ?: WorkspaceId(UID.random()), forwardedPorts = forwardedPorts, projectDir), DockerSupervisorWorkspaceParams.serializer())))
}

/**
 * Flattens each exposed port's array of host bindings into one list.
 */
private fun InspectContainerResponse.getPortBindings() = networkSettings.ports.bindings.flatMap { it.value.toList() }

// Polls the container until one of its ports is bound on the host
internal suspend fun DockerClient.waitForFirstExposedPort(containerId: String): Ports.Binding {
  var port = inspectContainerCmd(containerId).execOnIO().getPortBindings().firstOrNull { it.hostPortSpec.isNotEmpty() }
  while (port == null) {
    port = inspectContainerCmd(containerId).execOnIO().getPortBindings().firstOrNull { it.hostPortSpec.isNotEmpty() }
    delay(200)
  }
  return port
}

/**
 * `uploads` maps local source paths to target paths in the container. With SSH, each file is first
 * staged at uploads/<target parent name>/<target name>. For example, a target of
 * /opt/app/lib/a.jar is staged at /tmp/fleet-docker-supervisor/uploads/lib/a.jar.
 */
internal suspend fun DockerProcessExecutor.sshAwareCopyUploadsToContainer(
  uploads: Map<ProtocolPath, ProtocolPath>,
  sshExecutor: SshExecutor?,
  containerId: String,
  progressProvider: SimpleProgressProvider? = null,
) {
  // The listing is taken once, before the loop, so every file under a parent directory that is new
  // in this call is still copied.
  val remoteUploadFiles = if (uploads.isNotEmpty() && sshExecutor != null) {
    sshExecutor.mkdir(FLEET_SUPERVISOR_UPLOADS_DIR)
    sshExecutor.ls(FLEET_SUPERVISOR_UPLOADS_DIR).toSet()
  } else emptySet()
  // Finds the container's default user, so copied files can be handed to that user later.
  val user = execSh(containerId, "whoami") { it.toResult { output -> output.trim() } }.onFailure(::error)
  val files = mutableListOf<String>()
  for ((from, to) in uploads) {
    // Each target must have a parent directory; a root path throws here.
    val toParent = requireNotNull(to.parent())
    var realFrom = from
    if (sshExecutor != null) {
      val realFromParent = FLEET_SUPERVISOR_UPLOADS_DIR.resolveChild(toParent.name)
      realFrom = realFromParent.resolveChild(to.name)
      // Directories already present in the uploads dir on the SSH host are not copied again
      if (!remoteUploadFiles.contains(toParent.name)) {
        sshExecutor.mkdir(realFromParent)
        sshExecutor.copyFile(from, realFrom)
      }
    }
    progressProvider?.update {
      it.copy(name = realFrom.name)
    }
    // Copy only when the target doesn't exist in the container yet
    val status = exec(containerId, "ls", to.joinToString()) { it.process.wait() }
    // A nonzero `ls` status means the target is missing; existing targets are neither copied nor
    // re-chowned.
    if (status != ExitStatus.ExitCode(0)) {
      mkdir(containerId, toParent)
      copyFileToContainer(containerId, realFrom, to.joinToString()).onFailure(::error)
      files.add(to.joinToString())
    }
  }
  if (files.isNotEmpty()) {
    // One root chown covers all newly copied files; it is skipped when nothing was copied.
    execSh(containerId,
           arrayOf("chown", user, *(files.toTypedArray())),
           user = "root") { _, it -> it.await() }.onFailure(::error)
  }
}

/**
 * Copies a single file; with SSH, it is staged under `dirOnSsh` with the same name and then copied
 * from there into the container.
 */
internal suspend fun DockerProcessExecutor.sshAwareCopyToContainer(
  sshExecutor: SshExecutor?,
  dirOnSsh: ProtocolPath,
  containerId: String,
  from: ProtocolPath,
  to: String,
  progressProvider: SimpleProgressProvider? = null,
) {
  var realFrom = from
  progressProvider?.update {
    it.copy(name = from.name)
  }
  if (sshExecutor != null) {
    realFrom = dirOnSsh.resolveChild(from.name)
    sshExecutor.mkdir(dirOnSsh)
    sshExecutor.copyFile(from, realFrom)
  }
  copyFileToContainer(containerId, realFrom, to).onFailure(::error)
}

/**
 * The bundled cache path (kept) comes before the download path (temporary); either one may be
 * missing from `DockPaths`. An `HttpClientApi` in the context is required.
 */
internal suspend fun resolveCodeCache(): CodeCache {
  val dockPaths = coroutineContext[DockPaths]
  val bundledCodeCachePath = dockPaths?.getPath(DockPathKeys.bundledCodeCachePath)?.let { CodeCachePath(it, temporary = false) }
  val codeCachePath = dockPaths?.getPath(DockPathKeys.codeCachePath)?.let { CodeCachePath(it, temporary = true) }
  val codeCachePaths = listOfNotNull(bundledCodeCachePath, codeCachePath)
  val httpClientApi = checkNotNull(coroutineContext[HttpClientApi]) { "must have an HttpClientApi in coroutine context" }
  return CodeCache({ httpClientApi.httpClient() }, codeCachePaths)
}

internal suspend fun DockerProcessExecutor.launchWorkspace(
  launcherRemotePathString: String,
  launchShipRequestPath: String,
  containerId: String,
  fleetVersion: String,
): Int {
  val launcherStartArgs = getLauncherStartArguments(fleetVersion, launchShipRequestPath)
  val launcherLaunchCommand = (listOf(launcherRemotePathString) + launcherStartArgs).toTypedArray()
  // chmod and the launcher run in one shell line joined by "&&", so the launcher only starts if it
  // became executable.
  val port = execSh(containerId,
                    "chmod", "+x", launcherRemotePathString, "&&", *launcherLaunchCommand) { launcherProcess ->
    val result = launcherProcess.process.stdout.consumeAsFlow().lines().processLauncherOutput()
    result.port ?: throw LaunchException("Could not launch process", result.errors, result.output,
                                         launcherProcess.process.stderr.consumeAsFlow().lines().toList())
  }
  return port
}

internal suspend fun DockerProcessExecutor.stopWorkspace(
  launcherRemotePathString: String,
  workspaceId: WorkspaceId,
  containerId: String,
) {
  // The launcher is called with stop arguments built from the workspace's UID string; a failed
  // stop throws.
  val launcherStopCommand = listOf(launcherRemotePathString) + getLauncherStopArguments(workspaceId.uid.id)
  val launcherStopCommandArray = launcherStopCommand.toTypedArray()
  exec(containerId, *launcherStopCommandArray) { it.await() }.onFailure(::error)
}
