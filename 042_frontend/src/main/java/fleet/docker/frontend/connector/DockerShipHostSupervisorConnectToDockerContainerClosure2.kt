/*
 * Connects the supervisor to a Docker container and hosts ships inside it. It picks a Docker
 * executor, using SSH when the host params carry SSH settings and a local executor otherwise, and
 * then starts the container. It then reads the platform and cache path, prepares the ship
 * descriptor and plugin config, uploads the launcher and possibly extra files, and finally hosts
 * ships inside a temporary network. The closure classes numbered x1 to x4 each carry out one of
 * these stages, and each receives this executor and container id.
 */
package fleet.docker.frontend.connector

import fleet.common.DownloadService
import fleet.common.ExecService
import fleet.common.topology.service
import fleet.common.withProgress
import fleet.docker.common.getDockerExecutor
import fleet.docker.common.startContainer
import fleet.docker.common.stopContainer
import fleet.docker.frontend.ssh.SshExecutor
import fleet.docker.frontend.ssh.asDockerExecutor
import fleet.frontend.layout.lastFocusedWindow
import fleet.kernel.waitForNotNull
import fleet.preferences.isFleetUnpublishedBuild
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.util.downloadLauncherForSupervisorOrUseLocal
import fleet.supervisor.api.util.prepareRemotePluginsConfig
import fleet.supervisor.api.util.prepareRemoteShipDescriptor
import kotlinx.coroutines.CoroutineScope

/**
 * Acts as a suspend function taking the caller's scope, which is later handed to the hosting stage
 * along with hostShips.
 */
internal class DockerShipHostSupervisorConnectToDockerContainerClosure2(
  private val hostParams: DockerSupervisorHostParams,
  private val containerId: String,
  private val supervisor: DockerShipHostSupervisor,
  private val hostShips: suspend CoroutineScope.(ShipsHost<DockerSupervisorWorkspaceParams>) -> Unit,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the exec-service closure yields a non-null ExecService, which every later
    // executor and service lookup depends on.
    val execService: ExecService = waitForNotNull(DockerShipHostSupervisorConnectToDockerContainerExecServiceClosure2x1)
    val sshExecutor: SshExecutor? = hostParams.sshConnectionSettings
      ?.let { sshConnectionSettings ->
        SshExecutor(execService, sshConnectionSettings, supervisor.pluginScope, lastFocusedWindow())
      }
    // SSH settings take precedence; without them the Docker executor runs through the exec service
    // directly.
    val executor = sshExecutor?.asDockerExecutor() ?: getDockerExecutor(execService)

    // Ensure container is running strictly before any ops
    startContainer(executor, containerId).getOrThrow()

    // startContainer stays outside the try, so a container that failed to start is never sent to
    // the stop logic in the finally block.
    try {
      // Get OS and arch of container host
      val (platform, cachePath) =
        withProgress("Preparing environment info") {
          DockerShipHostSupervisorConnectToDockerContainerClosure2x1(executor, containerId)(this, it)
        }

      val downloadService = execService.servingHost.service<DownloadService>()
                            ?: error("Can't find DownloadService")

      val remoteCodeCachePath = cachePath.resolveChild("downloaded-code-cache")
      val localCodeCachePath = resolveCodeCache()

      // The same false flag goes to both prepare calls, so the descriptor and the plugin config
      // resolve their caches in the same direction.
      val uploadRemoteCodeCacheToLocal = false

      // Get the ship descriptor and the files that have to be uploaded for it
      val (shipDescriptor, uploads) =
        prepareRemoteShipDescriptor(
          targetPlatform = platform,
          uploadRemoteCodeCacheToLocal,
          localCodeCachePath,
          remoteCodeCachePath,
          downloadService)

      // Get plugins config if it needs to be installed
      val (pluginsConfig, pluginsUploads) =
        prepareRemotePluginsConfig(
          uploadRemoteCodeCacheToLocal,
          localCodeCachePath,
          remoteCodeCachePath)

      // Unpublished builds ask for the "latest" launcher instead of the version named in the ship
      // descriptor.
      val version =
        if (isFleetUnpublishedBuild()) {
          "latest"
        }
        else {
          shipDescriptor.version.version
        }
      // Get the launcher to the local machine either by downloading it from the internet or use a local build
      val launcherPath =
        downloadLauncherForSupervisorOrUseLocal(version, platform, downloadService)

      // The launcher keeps its local file name, placed directly under the container-side cache
      // path.
      val remoteLauncherPath = cachePath
        .resolveChild(launcherPath.name)
        .joinToString()

      // Upload the launcher to the container
      withProgress("Uploading launcher to the container") {
        DockerShipHostSupervisorConnectToDockerContainerClosure2x2(executor, sshExecutor, containerId, launcherPath, remoteLauncherPath)(this, it)
      }

      // If paths other than default were specified, upload tarballs to the target machine
      if (cachePath != FLEET_SUPERVISOR_INTERNAL_CACHE_DIR) {
        // This upload runs only when the cache path is not the internal default directory.
        withProgress("Uploading files to the container") {
          DockerShipHostSupervisorConnectToDockerContainerClosure2x3(executor, uploads, pluginsUploads, sshExecutor, containerId)(this, it)
        }
      }

      // The hosting stage runs inside a temporary network, and the caller's scope and hostShips
      // are passed to it.
      executor.withTemporaryNetwork(
        DockerShipHostSupervisorConnectToDockerContainerClosure2x4(
          executor,
          containerId,
          hostShips,
          scope,
          shipDescriptor,
          pluginsConfig,
          cachePath,
          remoteLauncherPath,
          sshExecutor,
          execService))
    }
    finally {
      // This runs whether or not the steps above threw, and any failure of stopContainer is thrown
      // from here.
      if (hostParams.shutdownAction == ShutdownAction.STOP) {
        // Stop the container
        DockerSupervisor.log.info { "Stop devcontainer" }

        stopContainer(executor, containerId).getOrThrow()
      }
    }
  }
}
