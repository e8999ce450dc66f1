/*
 * Launches a workspace inside a Docker container and connects the caller to it as a ship. Each
 * step runs as a closure under a progress label: prepare a request file, upload it under the
 * remote cache path, run the launcher to get a port, then prepare a helper container. The
 * connection is made directly, or inside an SSH call with an "-L" forward when the helper step
 * supplies one. Cleanup closures run in NonCancellable context, and launch failures are logged,
 * reported with a status and end in cancelling the scope.
 */
package fleet.docker.frontend.connector

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.withProgress
import fleet.common.ExecService
import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.docker.common.DockerProcessExecutor
import fleet.docker.frontend.ssh.SshExecutor
import fleet.supervisor.api.LaunchShipScope
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.util.connectToWorkspace
import fleet.util.NetUtils
import fleet.util.UID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class DockerShipsHost(
  internal val shipDescriptor: ShipDescriptor,
  internal val hostIp: String,
  internal val containerId: String,
  internal val pluginsConfig: ResolvedPluginsConfig?,
  private val remoteCachePath: ProtocolPath,
  internal val remoteLauncherPath: String,
  internal val executor: DockerProcessExecutor,
  internal val sshExecutor: SshExecutor?,
  internal val execService: ExecService,
  internal val networkId: String,
) : ShipsHost<DockerSupervisorWorkspaceParams> {
  override fun filesystem(): Nothing? = null

  /**
   * Each call makes a new random workspace id, with no forwarded ports and no project directory.
   */
  override fun emptyWorkspaceParams(): DockerSupervisorWorkspaceParams = DockerSupervisorWorkspaceParams(
    workspaceId = WorkspaceId(UID.random()),
    forwardedPorts = emptyList(),
    projectDir = null
  )

  /**
   * The path is parsed with Linux rules whatever the local OS is, and each call gets a new random
   * workspace id.
   */
  suspend override fun shipParams(path: String): DockerSupervisorWorkspaceParams {
    return DockerSupervisorWorkspaceParams(
      workspaceId = WorkspaceId(UID.random()),
      forwardedPorts = emptyList(),
      projectDir = ProtocolPath.of(path, Os.Linux)
    )
  }

  override suspend fun LaunchShipScope.launchShip(windowId: Long?, shipId: ShipId, params: DockerSupervisorWorkspaceParams, cc: suspend CoroutineScope.(ShipHandle) -> Unit) {
    // parent scope used to cancel the whole launchShip procedure if one of the steps fails
    coroutineScope {
      // 1. Launch workspace
      // 2. Create helper container
      // 3. Run ssh port forwarding
      // 4. Connect to workspace
      // 5. Cleanup logic
        try {
          val requestFile = withProgress("Preparing launch ship request file") {
            DockerShipsHostLaunchShipLaunchShipRequestPathClosure2x1(params, this@DockerShipsHost).invoke(this, it)
          }
          // The upload step and the launcher step both receive this same string, so they refer to
          // the same remote file.
          val launchRequestRemoteFile = remoteCachePath.resolveChild(requestFile.name).joinToString()
          withProgress("Uploading launch request to the container") {
            DockerShipsHostLaunchShipClosure2x1(this@DockerShipsHost, requestFile, launchRequestRemoteFile).invoke(this, it)
          }
          val port = withProgress("Launching workspace") {
            DockerShipsHostLaunchShipLauncherPortClosure2x1(this@DockerShipsHost, launchRequestRemoteFile).invoke(this, it)
          }
          // This inner try exists so the workspace cleanup in finally runs only once the launcher
          // has returned a port. Failures in the earlier steps skip it.
          try {
            val localHost = NetUtils.localHost()
            // The helper container step and the connection both receive this host and port pair.
            val localPort = NetUtils.findAvailableSocketPort()
            // filled in by the helper container step when SSH port forwarding is needed
            val portForwardingArg = AtomicReference<String?>()
            val helperContainerId = withProgress("Preparing helper container") {
              DockerShipsHostLaunchShipHelperContainerIdClosure2x1(this@DockerShipsHost, port, localHost, localPort, portForwardingArg).invoke(this, it)
            }
            DockerSupervisor.log.warn {
              "Helper container created: " + helperContainerId
            }
            val portNameForward = portForwardingArg.get()
            // Forwarding is used only when the helper step set an argument and an SSH executor
            // exists. If the argument is set but sshExecutor is null, the code connects directly.
            if (null != portNameForward && null != sshExecutor) {
              DockerSupervisor.log.warn {
                "Start SSH port forwarding process ${portForwardingArg.get()}"
              }
              // The connect step is passed as the ssh call's third argument rather than run after
              // the ssh call.
              sshExecutor.ssh(
                listOf("-L", portNameForward),
                null,
                DockerShipsHostLaunchShipClosure2x4(this@DockerShipsHost, windowId, shipId, helperContainerId, localHost, localPort, params, cc)
              )
            } else {
              connectToWorkspace(windowId, shipId, helperContainerId, localHost, localPort, params, cc)
            }
          } finally {
            // NonCancellable lets the cleanup finish even while the scope is being cancelled.
            withContext(NonCancellable, DockerShipsHostLaunchShipClosure2x5(this@DockerShipsHost, params))
          }
        } catch (ex: LaunchException) {
          // Sections that are null or empty add nothing to the message, so a bare error gives only
          // its first line.
          val errorMessage = "${ex.error}\n" + formatList("Errors", ex.processErrors) + formatList("Stdout", ex.stdout) + formatList("Stderr", ex.stderr)
          DockerSupervisor.log.error {
            errorMessage
          }
          createErrorNotification(errorMessage)
          reportDockerOpened(sshExecutor != null, DockerSupervisorReports.DockerSupervisorStatus.LAUNCHER_ERROR)
          // This cancels the coroutineScope above, so the caller sees a cancellation instead of a
          // normal return.
          cancel()
        } catch (ex: CancellationException) {
          // Cancellation is rethrown first so the Throwable branch does not report it as
          // UNKNOWN_ERROR.
          throw ex
        } catch (ex: Throwable) {
          DockerSupervisor.log.error(ex)
          reportDockerOpened(sshExecutor != null, DockerSupervisorReports.DockerSupervisorStatus.UNKNOWN_ERROR)
          cancel()
        }
    }
  }


  /**
   * Success is reported, ports are forwarded and the handle is passed to cc, all inside the
   * connect callback. The helper container cleanup runs afterwards, whether or not the connection
   * succeeded.
   */
  internal suspend fun connectToWorkspace(windowId: Long?, shipId: ShipId, helperContainerId: String, localHost: String, localPort: Int, params: DockerSupervisorWorkspaceParams, cc: suspend CoroutineScope.(ShipHandle) -> Unit) {
    try {
      DockerSupervisor.log.warn {
        "Connect to workspace"
      }
      connectToWorkspace(localHost, localPort, shipId, shipDescriptor, windowId, params.workspaceId, true) {
        reportDockerOpened(sshExecutor != null, DockerSupervisorReports.DockerSupervisorStatus.SUCCESS)
        val ship = it.await() as Ship
        // Ports go over as a JSON array string, so [8080, 3000] is sent as "[8080,3000]".
        ship.perform("forwardPorts", mapOf("ports" to Json.encodeToString(ListSerializer(Int.serializer()), params.forwardedPorts)))
        cc(it)
      }
    } finally {
      withContext(NonCancellable, DockerShipsHostConnectToWorkspaceClosure4(this@DockerShipsHost, helperContainerId))
    }
  }
}

/**
 * For example, formatList("Stdout", listOf("a", "b")) gives "Stdout:\n  a\n  b\n".
 */
private fun formatList(prefix: String, l: List<String>?): String {
  return when {
    l.isNullOrEmpty() -> ""
    else -> "$prefix:\n  " + l.joinToString("\n  ") + "\n"
  }
}
