package fleet.plugins.space

import circlet.rd.api.DevEnvironmentDisplayState
import circlet.rd.api.RdWorkspaceState
import fleet.common.topology.Filesystem
import fleet.common.withProgress
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.kernel.plugins.getApi
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.plugins.space.core.workspaceUrl
import fleet.rpc.relay.LobbyAddress
import fleet.rpc.relay.productionLobbyAddress
import fleet.supervisor.api.LaunchShipScope
import fleet.supervisor.api.ShipsHost
import fleet.util.async.DelayStrategy
import fleet.util.async.spin
import fleet.util.async.use
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds
import runtime.ui

internal class SpaceShipsHost(
  val spaceInstance: String,
) : ShipsHost<SpaceWorkspaceParams> {

  override fun filesystem(): Filesystem? = null
  override fun emptyWorkspaceParams(): Nothing? = null

  override suspend fun shipParams(path: String): Nothing {
    error("CodeCanvas cannot open paths")
  }

  override suspend fun LaunchShipScope.launchShip(
    windowId: Long?,
    shipId: ShipId,
    params: SpaceWorkspaceParams,
    cc: suspend CoroutineScope.(ShipHandle) -> Unit,
  ): Unit = coroutineScope {

    // Creates the connection status entity for this spaceId only when none exists, so repeated
    // launches keep the existing attempt count instead of resetting it.
    change {
      entity(SpaceConnectionStatus.spaceIdAttr, params.spaceId) ?: new(SpaceConnectionStatus) {
        it[SpaceConnectionStatus.spaceIdAttr] = params.spaceId
        it[SpaceConnectionStatus.attemptsAttr] = 0
      }
    }

    withProgress("Waiting for workspace to be activated") {
      val workspace = waitForNotNull {
        entityOnNonUniqueAttribute(WorkspaceEntity.idAttr, params.spaceId)
      }

      // Only a hibernated workspace is asked to activate; the following wait covers workspaces
      // that are already starting or stopping.
      if (workspace.status == RdWorkspaceState.Hibernated) {
        getApi(SpaceAPI).workspaceService.activateWorkspace(params.spaceId)
      }

      // wait until the workspace is no longer starting, stopping or stopped
      waitFor { workspace.displayState !in listOf(DevEnvironmentDisplayState.Starting,
                                                  DevEnvironmentDisplayState.Stopping,
                                                  DevEnvironmentDisplayState.Stopped) }

      // Any state other than Unhealthy skips the wait, and only a move to Active within 30 seconds
      // counts; a timeout leaves the status as it was for the check below.
      if (workspace.status == RdWorkspaceState.Unhealthy) { // give it up to 30 seconds to become active
        withTimeoutOrNull(30.seconds) {
          waitFor { workspace.status == RdWorkspaceState.Active }
        }
      }

      // The user gets a notification before the launch fails; the message falls back to the raw
      // state name when errorMessage has no text for that state.
      if (workspace.status != RdWorkspaceState.Active) {
        change {
          val message = errorMessage(workspace.status) ?: workspace.status.name
          createErrorNotification("Failed to open workspace ($message)")
        }
        error("failed to activate workspace ${workspace.status}")
      }
    }

    val account = awaitSpaceAccount(spaceInstance)

    val url = workspaceUrl(account.serverUrl, params.spaceId)

    // connectionData is called on the ui dispatcher.
    val metadata = withContext(ui) {
      connectionData(account, params)
    }

    val lobbyAddress = productionLobbyAddress

    // Retries shipDescriptorFromSpace every 1000 ms until it returns.
    val shipDescriptor = spin(DelayStrategy.constant(1000L)) {
      shipDescriptorFromSpace(metadata, lobbyAddress, params)
    }

    // The tab coroutine is tied to the ship launch through use, so it runs alongside
    // shipHandleLaunch within this scope.
    launch {
      launchWorkspaceTab(params, url, this@launchShip)
    }.use {
      shipHandleLaunch(
        lobbyAddress = lobbyAddress,
        metadata = metadata,
        params = params,
        windowId = windowId,
        shipDescriptor = shipDescriptor,
        shipId = shipId,
        shipsHost = this@SpaceShipsHost,
        cc = cc
      )
    }
  }
}

/** The words for a workspace state that is no use to connect to, or null for one that has none. */
private fun errorMessage(state: RdWorkspaceState): String? = state.errorMessage()

/** The connection data of the dev environment of [params], read from its server with [account]. */
private suspend fun CoroutineScope.connectionData(account: SpaceAccount, params: SpaceWorkspaceParams): SpaceWorkspaceMetadata =
  SpaceShipsHostLaunchShipConnectionDataClosure2x1(account, params)(this)

/**
 * The descriptor of the ship that the dev environment of [params] runs, asked of the lobby at
 * [lobbyAddress] with the environment's session thumbprint; [attempt] counts the tries, for the log.
 */
private suspend fun CoroutineScope.shipDescriptorFromSpace(
  metadata: SpaceWorkspaceMetadata,
  lobbyAddress: LobbyAddress,
  params: SpaceWorkspaceParams,
  attempt: Int = 0,
): ShipDescriptor = SpaceShipsHostLaunchShipShipDescriptorFromSpaceClosure2x1(metadata, lobbyAddress.url, params)(this, attempt)

/** Reports the availability of the dev environment at [url] to the launch, for as long as it runs. */
private suspend fun CoroutineScope.launchWorkspaceTab(params: SpaceWorkspaceParams, url: String, launchShipScope: LaunchShipScope) =
  SpaceShipsHostLaunchShipClosure2x3(params, url, launchShipScope)(this)

/** Connects to the ship of the dev environment through the lobby and hands its handle to [cc]. */
private suspend fun CoroutineScope.shipHandleLaunch(
  lobbyAddress: LobbyAddress,
  metadata: SpaceWorkspaceMetadata,
  params: SpaceWorkspaceParams,
  windowId: Long?,
  shipDescriptor: ShipDescriptor,
  shipId: ShipId,
  shipsHost: SpaceShipsHost,
  cc: suspend CoroutineScope.(ShipHandle) -> Unit,
) = SpaceShipsHostLaunchShipClosure2x4(lobbyAddress.url, metadata, params, windowId, shipDescriptor, shipId, shipsHost, cc)(this, coroutineContext[Job]!!)

