/*
 * Launches ships for one `spaceInstance`. The launch first makes sure a connection-status entity
 * exists for the workspace's `spaceId`. It then waits under a progress indicator, awaits the
 * account for the instance and builds the workspace URL. Next it gets connection data on the `ui`
 * context and retries fetching a ship descriptor until one arrives. Finally it launches an
 * availability-report job in the same scope and runs the rest of the launch inside that job's
 * `use` block. Everything runs inside one `coroutineScope`, which ties the report job to this
 * call.
 */
package fleet.plugins.space

import fleet.api.FsApi
import fleet.common.topology.Service
import fleet.common.withProgress
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.kernel.change
import fleet.plugins.space.core.workspaceUrl
import fleet.rpc.relay.productionLobbyAddress
import fleet.supervisor.api.LaunchShipScope
import fleet.supervisor.api.ShipsHost
import fleet.util.async.DelayStrategy
import fleet.util.async.spin
import fleet.util.async.use
import com.jetbrains.rhizomedb.entity
import runtime.ui
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SpaceShipsHost(val spaceInstance: String) : ShipsHost<SpaceWorkspaceParams> {

  /**
   * No empty parameters exist, and the `Nothing?` return type allows only null.
   */
  override fun emptyWorkspaceParams(): Nothing? {
    return null
  }

  override fun fsService(): Service<FsApi>? {
    return null
  }

  /**
   * Opening by path is not supported, so this always throws, as the `Nothing` return type records.
   */
  override suspend fun shipParams(path: String): Nothing {
    error("CodeCanvas cannot open paths")
  }

  override suspend fun LaunchShipScope.launchShip(windowId: Long?, shipId: ShipId, params: SpaceWorkspaceParams, cc: suspend (CoroutineScope, ShipHandle) -> Unit) {
    coroutineScope {
      change {
        // Looking the entity up by `spaceId` first means a repeated launch for the same `spaceId`
        // reuses its status. Only a new status starts with attempts at 0.
        entity(SpaceConnectionStatus.spaceIdAttr, params.spaceId) ?: run {
          new(SpaceConnectionStatus) {
            it.set(SpaceConnectionStatus.spaceIdAttr, params.spaceId)
            it.set(SpaceConnectionStatus.attemptsAttr, 0)
          }
        }
      }

      withProgress("Waiting for workspace to be activated", body = SpaceShipsHostLaunchShipClosure2x2(params))

      val spaceAccount = awaitSpaceAccount(spaceInstance)

      val url = workspaceUrl(spaceAccount.serverUrl, params.spaceId)

      val connectionData = withContext(ui, SpaceShipsHostLaunchShipConnectionDataClosure2x1(spaceAccount, params))

      val lobbyAddress = productionLobbyAddress
      // retry once per second until the descriptor is obtained
      val shipDescriptor = spin(DelayStrategy.constant(1000L),
                                SpaceShipsHostLaunchShipShipDescriptorFromSpaceClosure2x1(connectionData, lobbyAddress, params))

      // `this@launchShip` passes the `LaunchShipScope` receiver, not the scope created by
      // `coroutineScope`.
      val availabilityReportFlow = launch(block = SpaceShipsHostLaunchShipClosure2x3(params, url, this@launchShip))
      availabilityReportFlow.use(
        SpaceShipsHostLaunchShipClosure2x4(lobbyAddress, connectionData, params, windowId, shipDescriptor, shipId, this@SpaceShipsHost, cc)
      )
    }
  }
}
