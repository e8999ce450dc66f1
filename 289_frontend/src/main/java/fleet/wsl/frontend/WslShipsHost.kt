/*
 * Opens a workspace ship inside a WSL distribution and connects the frontend to it. In launchShip,
 * a launch request file path is built and converted to a WSL path. The launcher is then started in
 * the distribution with that path, which yields a port, and the workspace is connected to at the
 * WSL IP and that port. The ship handle is handed to the caller's block. Once the connection ends
 * the workspace is stopped, and every outcome is reported with a status.
 */
package fleet.wsl.frontend

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Filesystem
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.preferences.isFleetUnpublishedBuild
import fleet.supervisor.api.LaunchShipScope
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.supervisor.api.util.connectToWorkspace
import fleet.supervisor.api.util.getAnyFilesystem
import fleet.supervisor.api.util.getLaunchWorkspaceShipRequestFilePath
import fleet.supervisor.api.util.getLauncherStartArguments
import fleet.supervisor.api.util.getLauncherStopArguments
import fleet.util.UID
import fleet.wsl.frontend.WslReports.WslStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class WslShipsHost(
  private val hostId: WslId,
  private val wslIp: String,
  private val detectedWslVersion : Int?,
  private val newShipDescriptor: ShipDescriptor,
  private val endpointsEntity: RemoteFsdEndpointsEntity,
  private val wslLauncherPath : String,
) : ShipsHost<WslWorkspaceParams> {
  override fun filesystem(): Filesystem? = getAnyFilesystem(endpointsEntity)

  override fun emptyWorkspaceParams(): WslWorkspaceParams =
    WslWorkspaceParams(WorkspaceId(UID.random()))

  override suspend fun shipParams(path: String): WslWorkspaceParams {
    // Each call gets a fresh random workspace id and keeps the given path as the project
    // directory.
    return WslWorkspaceParams(WorkspaceId.fromString(UID.random().id), path)
  }

  override suspend fun LaunchShipScope.launchShip(
    windowId: Long?,
    shipId: ShipId,
    params: WslWorkspaceParams,
    cc: suspend CoroutineScope.(ShipHandle) -> Unit,
  ) {
    coroutineScope {
      try {
        // Unpublished builds always ask the launcher for "latest"; other builds ask for the
        // version of the ship being launched.
        val launcherVersion = if (isFleetUnpublishedBuild()) "latest" else newShipDescriptor.version.version
        val workspaceId = params.workspaceId
        val descriptor = newShipDescriptor
        // The directory is read as a Linux path, and a missing directory leaves projectDir null.
        val windowsPath = params.directory?.let { ProtocolPath.of(path = it, os = Os.Linux) }
        val launchShipRequestPath = getLaunchWorkspaceShipRequestFilePath(
          workspaceId = workspaceId,
          shipDescriptor = descriptor,
          host = wslIp,
          startBackend = false,
          projectDir = windowsPath,
        )
        val launchShipRequestWindowsPath = fleet.wsl.frontend.windowsPath2wsl(hostId, launchShipRequestPath.toString())
        val debug = querySettingsKey(wslDebugSettingKey)
        val debugArgs = listOfNotNull(if (debug) "-d" else null)
        val commands = debugArgs + getLauncherStartArguments(launcherVersion, launchShipRequestWindowsPath)
        // Wraps every argument in single quotes so it stays one word in the command string, e.g.
        // ["-d", "x"] becomes "'-d' 'x'".
        val commandsStr = commands.joinToString(separator = "' '", prefix = "'", postfix = "'")

        val exposedPort = fleet.wsl.frontend.launchShip(hostId, wslLauncherPath, commandsStr)
        try {
          fleet.supervisor.api.util.connectToWorkspace(
            host = wslIp,
            port = exposedPort,
            shipId = shipId,
            shipDescriptor = descriptor,
            windowId = windowId,
            workspaceId = workspaceId,
            // The workspace lives only as long as this connection: it is stopped in the finally block below.
            isAdHoc = true,
            body = { shipHandle -> cc(shipHandle) },
          )
        }
        finally {
          // NonCancellable lets the stop command still run while the scope is being cancelled, so
          // the launcher is not left with a running workspace.
          withContext(NonCancellable) {
            stopWorkspace(params.workspaceId)
          }
        }
      }
      catch (ex: OpenWslError) {
        // An OpenWslError is shown to the user, reported and logged. The scope is then cancelled
        // rather than the error being rethrown.
        change { openWslErrorChange(ex) }
        // An undetected WSL version is reported as 0.
        reportWslOpened((detectedWslVersion) ?: 0,WslStatus.OPEN_WSL_ERROR)
        logger.warn(ex, ex.additionalInfo)
        cancel()
      }
      catch (ex: CancellationException) {
        logger.info(ex.stackTraceToString())
        reportWslOpened(detectedWslVersion ?: 0, WslStatus.CANCEL)
        throw ex
      }
      catch (ex: Throwable) {
        reportWslOpened(detectedWslVersion ?: 0, WslStatus.UNKNOWN_ERROR)
        logger.error(ex, "Unknown WSL error")
        cancel()
      }
    }
  }

  private suspend fun stopWorkspace(workspaceId: WorkspaceId) {
    // Runs the launcher with stop arguments for the workspace's id inside this distribution,
    // selected with "-d", and decodes the output as UTF-8.
    val launcherCmds = listOf(wslLauncherPath) + getLauncherStopArguments(workspaceId.uid.id)
    getWslOutput("-d", hostId.id, *launcherCmds.toTypedArray(), charset = Charsets.UTF_8)
  }

  override suspend fun canonicalPath(path: String): String {
    return super.canonicalPath(path)
  }
}

/**
 * Tells the user why the WSL workspace could not be opened: the error's message as the caption, its details as the
 * text.
 */
internal fun ChangeScope.openWslErrorChange(error: OpenWslError) {
  createErrorNotification(message = error.additionalInfo ?: error.errorMessage, caption = error.errorMessage)
}
