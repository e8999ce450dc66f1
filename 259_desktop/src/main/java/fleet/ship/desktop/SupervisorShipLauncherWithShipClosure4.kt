/*
 * Launches a supervisor ship as a function of a coroutine scope. It reads the dock identity, an
 * optional dock module layer loader and the serialization from the scope's context, and derives
 * workspace and host ids. It then runs a leader transactor whose body is a second closure built
 * from these values and the constructor arguments.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.common.commonInstructionSet
import fleet.dock.api.DockIdentity
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.SupervisorShipParams
import fleet.dock.connectors.dockModuleLayerLoaderKey
import fleet.kernel.plugins.withTransactor
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.encoder
import fleet.preferences.isFleetShortCircuitMode
import fleet.rpc.core.Serialization
import fleet.ship.LocalFsd
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

/**
 * Resolves the dock identity and serialization from the current coroutine context
 * and runs the ship launch inside a leader transactor.
 */
internal class SupervisorShipLauncherWithShipClosure4(
  private val shipId: ShipId,
  private val shipBundle: ShipBundle,
  private val coordinatesResolution: CoordinatesResolution,
  private val moduleLayerLoader: ModuleLayerLoader,
  private val localFsd: LocalFsd,
  private val shipParams: SupervisorShipParams,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The ship id string must parse as a UID, since the workspace id reuses it.
    val workspaceId = WorkspaceId(UID.fromString(shipId.id))
    // A missing DockIdentity fails with IllegalArgumentException carrying this message.
    val dockIdentity = requireNotNull(scope.coroutineContext[DockIdentity]) { "no DockIdentity on coroutine context" }
    // Stays null when the key is absent and is passed on as nullable.
    val dockModuleLayerLoader = scope.coroutineContext[dockModuleLayerLoaderKey]?.value
    val hostId = HostId(UID.fromString(dockIdentity.hostId))
    val shortCircuitMode = isFleetShortCircuitMode()
    val serialization = scope.coroutineContext[Serialization]!!
    // The same serialization instance feeds both the middleware and the body closure.
    withTransactor(
      middleware = LeaderTransactorMiddleware(
        serialization = serialization,
        fastForwardsEncoder = encoder(commonInstructionSet)
      ),
      body = SupervisorShipLauncherWithShipClosure4x1(
        shortCircuitMode,
        shipBundle,
        coordinatesResolution,
        moduleLayerLoader,
        dockModuleLayerLoader,
        shipId,
        workspaceId,
        localFsd,
        hostId,
        serialization,
        shipParams,
        body
      )
    )
  }
}
