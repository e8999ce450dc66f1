package fleet.localSupervisor.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.topology.Filesystem
import fleet.common.user.UserEntity
import fleet.dock.api.ShipDescriptor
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

import java.nio.file.Path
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
  // The local host: this request targets this machine; the workspace starts without its backend.
  val serializedLaunchShipParameters = getLaunchWorkspaceShipRequestFilePath(params.workspaceId,
                                                                             shipDescriptor,
                                                                             NetUtils.localHost(),
                                                                             startBackend = false)

  val runArgs = getLauncherStartArguments(version = fleetVersion, launchShipRequestPath = serializedLaunchShipParameters.toString(),
                                          cachePath = cachesPath.absolutePathString())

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

/*
 * The steps of launchShip above, each done by the closure of LocalShipsHost.launchShip that holds it.
 */

/** The query for a filesystem that is not on this machine: null while every known filesystem is local. */
internal fun RandomRemoteFsLambda(): () -> Filesystem? = LocalShipsHostLaunchShipRandomRemoteFsClosure2x1

/** The query for the run node of [runTaskRequestEntity]: null until the run task has been started. */
internal fun RunNodeEntityLambda(runTaskRequestEntity: RunTaskRequestEntity): () -> RunNodeEntity? =
  LocalShipsHostLaunchShipRunNodeEntityClosure2x1(runTaskRequestEntity)

/**
 * In this change: the run view's tool anchor on the main panel, and the shared request to run the launcher with
 * [launcherArgs] for [currentUser] in [userHome] on [host]; returns the request.
 */
internal fun ChangeScope.RunTaskRequestLambda(
  currentUser: UserEntity,
  userHome: FileAddress,
  host: LocalShipsHost,
  launcherArgs: List<String>,
): RunTaskRequestEntity =
  LocalShipsHostLaunchShipRunTaskRequestEntityClosure2x1(currentUser, userHome, host, launcherArgs).invoke(this)

/**
 * Connects to the workspace whose launcher runs as [runNodeEntity] and runs [cc] with the ship, then stops the
 * launcher (also when connecting fails).
 */
internal suspend fun CoroutineScope.LaunchShipBlock(
  runNodeEntity: RunNodeEntity,
  params: LocalSupervisorWorkspaceParams,
  shipId: ShipId,
  shipDescriptor: ShipDescriptor,
  windowId: Long?,
  host: LocalShipsHost,
  cachesPath: Path,
  cc: suspend CoroutineScope.(ShipHandle) -> Unit,
) {
  LocalShipsHostLaunchShipClosure2x1(runNodeEntity, params, shipId, shipDescriptor, windowId, host, cachesPath, cc).invoke(this)
}
