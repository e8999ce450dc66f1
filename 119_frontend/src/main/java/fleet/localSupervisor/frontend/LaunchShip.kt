package fleet.localSupervisor.frontend

import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.connectors.getAppCachesPath
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.supervisor.api.util.getLaunchWorkspaceShipRequestFilePath
import fleet.supervisor.api.util.getLauncherStartArguments
import fleet.tracing.spannedScope
import fleet.util.NetUtils

import kotlin.io.path.absolutePathString

import kotlinx.coroutines.CoroutineScope

/**
 * Order matters: launcher arguments need the caches and request-file paths, and LaunchShipBlock
 * runs only once the run node entity is non-null.
 */
suspend fun CoroutineScope.launchShip(
  params: LocalSupervisorWorkspaceParams,
  host: LocalShipsHost,
  shipId: ShipId,
  windowId: Long?,
  cc: suspend CoroutineScope.(ShipHandle) -> Unit,
) {
  // One descriptor feeds the version, the request-file path and LaunchShipBlock, so all three
  // agree.
  val shipDescriptor = coroutineContext.getDefaultShipDescriptor()
  val fleetVersion = shipDescriptor.version.version
  val randomRemoteFs = waitForNotNull(RandomRemoteFsLambda())
  // Throws if no user home is reported.
  val userHome = randomRemoteFs.userHome!!
  val currentUser = currentUser()

  // Launching without a caches directory is refused with IllegalArgumentException.
  val cachesPath = requireNotNull(coroutineContext.getAppCachesPath()) { "caches path is not set" }
  // forRemote = false with the local host: this request targets this machine.
  val serializedLaunchShipParameters = getLaunchWorkspaceShipRequestFilePath(params.workspaceId,
                                                                             shipDescriptor,
                                                                             NetUtils.localHost(),
                                                                             forRemote = false)

  val runArgs = getLauncherStartArguments(fleetVersion = fleetVersion, serializedParameters = serializedLaunchShipParameters.toString(),
                                          cachesDir = cachesPath.absolutePathString())

  val runNodeEntity = waitForNotNull(
    RunNodeEntityLambda(
      change {
        RunTaskRequestLambda(currentUser, userHome, host, runArgs)
      }
    )
  )

  spannedScope("with host-port") {
    LaunchShipBlock(runNodeEntity, params, shipId, shipDescriptor, windowId, host, cachesPath, cc)
  }
}
