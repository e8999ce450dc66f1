/*
 * Supervises connections to a WSL distribution. It supplies the serializers, icon, priority and
 * renderer the supervisor framework uses, and unpacks an open request into host and ship params.
 * supervise checks for wsl.exe and detects the WSL version, falling back to 2. It then resolves
 * the release version, the container IP and a launcher path, and runs withRemoteFsdShip with a
 * closure that hands ships to hostShips. Each failure is reported with a status and passed to
 * fail, except cancellation, which is rethrown.
 */
package fleet.wsl.frontend

import fleet.common.download.DownloadingException
import fleet.common.withProgress
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.frontend.icons.IconKeys
import fleet.kernel.rete.Query
import fleet.kernel.waitForNotNull
import fleet.preferences.isFleetUnpublishedBuild
import fleet.supervisor.api.NewConnectionRenderer
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.SupervisorParams
import fleet.supervisor.api.SupervisorPriority
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import elnovia.model.ThemeKey
import java.util.concurrent.CancellationException

class WslHostSupervisor : ShipHostSupervisor<OpenWslRequest, WslId, Unit, WslWorkspaceParams> {
  override val key: SupervisorKey = wslSupervisorKey
  override val name: String = "WSL"
  override val icon: ThemeKey<String> = IconKeys.linux
  override val supervisorParamsSerializer: KSerializer<OpenWslRequest> = OpenWslRequest.serializer()
  override val hostIdSerializer: KSerializer<WslId> = WslId.serializer()
  override val hostParamsSerializer: KSerializer<Unit> = Unit.serializer()
  override val shipParamsSerializer: KSerializer<WslWorkspaceParams> = WslWorkspaceParams.serializer()
  override val priority: SupervisorPriority = SupervisorPriority.WSL
  override val newConnectionRenderer: NewConnectionRenderer<WslId, Unit> = WslNewConnection

  override fun displayName(hostId: WslId, hostParams: Unit): String {
    return hostId.id
  }

  /**
   * Host params are always Unit. A request without a workspaceId yields null ship params;
   * otherwise the id is wrapped in WslWorkspaceParams.
   */
  override fun unpack(params: OpenWslRequest): SupervisorParams<WslId, Unit, WslWorkspaceParams> {
    return SupervisorParams(
      hostId = params.wslId,
      hostParams = Unit,
      shipParams = params.workspaceId?.let { workspaceId -> WslWorkspaceParams(workspaceId = workspaceId) }
    )
  }

  override suspend fun SuperviseHostScope.supervise(
    hostId: WslId,
    hostParams: Query<Unit>,
    hostShips: suspend CoroutineScope.(ships: ShipsHost<WslWorkspaceParams>) -> Unit,
  ) {
    // Returning right after fail stops setup before version detection or any download.
    if (!hasWslExe()) {
      fail(reason = "Cannot find wsl.exe")
      return
    }

    // catching turns any error from version detection into a logged failure, and getOrNull leaves
    // null. The raw nullable value is kept for reports and the ship closure, separate from the
    // fallback below.
    val detectedWslVersion = catching { coroutineScope(WslHostSupervisorSuperviseDetectedWslVersionClosure(hostId)) }
      .onFailure { error ->
        logger.error(error) { "Failed to find wslVersion for $hostId." }
      }.getOrNull()
    // If detection threw, IP detection runs with wslVersion 2, while detectedWslVersion stays null
    // and reports send 0.
    val wslVersion = detectedWslVersion ?: run {
      logger.error { "Failed to find wslVersion for $hostId. Assuming version 2." }
      2
    }
    try {
      val localReleaseDescriptor = getDefaultShipDescriptor(this.coroutineContext)
      // Unpublished builds ask for "latest" instead of the descriptor's version. That string feeds
      // both launcher preparation and withRemoteFsdShip.
      val version = if (isFleetUnpublishedBuild()) "latest" else localReleaseDescriptor.version.version
      val downloadApi = waitForNotNull(WslHostSupervisorSuperviseDownloadApiClosure)
      // The IP is detected with the effective wslVersion, so a failed detection still proceeds as
      // version 2.
      val wslContainerIp = withProgress(title = "Detecting IP address of WSL container",
                                        body = WslHostSupervisorSuperviseWslIpClosure(hostId, wslVersion))
      logger.info { "Connecting to WSL $hostId, version $wslVersion, on ip: $wslContainerIp" }
      val launcherLocalPath = withProgress(title = "Preparing fleet launcher for WSL",
                                           body = WslHostSupervisorSuperviseWslLauncherPathClosure(version, downloadApi, hostId))

      withRemoteFsdShip(
        newShipDescriptor = localReleaseDescriptor,
        fleetVersion = version,
        wslId = hostId,
        wslIp = wslContainerIp,
        wslLauncherPath = launcherLocalPath,
        body = WslHostSupervisorSuperviseClosure3(
          hostShips = hostShips,
          hostId = hostId,
          wslIp = wslContainerIp,
          detectedWslVersion = detectedWslVersion,
          shipDescriptor = localReleaseDescriptor,
          wslLauncherPath = launcherLocalPath
        )
      )
    }
    catch (e: OpenWslError) {
      // Every catch reports the version as detectedWslVersion or 0, so an undetected version shows
      // as 0 rather than the assumed 2.
      reportWslOpened(wslVersion = detectedWslVersion ?: 0, status = WslReports.WslStatus.OPEN_WSL_ERROR)
      logger.warn(e) { e.additionalInfo }
      fail(e.errorMessage, e.additionalInfo)
    }
    catch (ex: DownloadingException) {
      reportWslOpened(wslVersion = detectedWslVersion ?: 0, status = WslReports.WslStatus.DOWNLOADING_ERROR)
      logger.warn(ex) { ex.uiVisibleError }
      fail(ex.uiVisibleError)
    }
    catch (ex: CancellationException) {
      // This clause must stay before the Throwable catch, which would otherwise swallow
      // cancellation. Rethrowing lets the cancellation propagate after it is reported.
      logger.info { ex.stackTraceToString() }
      reportWslOpened(wslVersion = detectedWslVersion ?: 0, status = WslReports.WslStatus.CANCEL)
      throw ex
    }
    catch (ex: Throwable) {
      // Any other error is logged with its stack trace and surfaced with its message as the
      // description.
      reportWslOpened(wslVersion = detectedWslVersion ?: 0, status = WslReports.WslStatus.UNKNOWN_ERROR)
      logger.error(ex) { "Unknown WSL error" }
      fail(reason = "Unknown WSL error", description = ex.message)
    }
  }
}
