/*
 * Runs a local workspace ship under a leader transactor. When invoked with a coroutine scope, it
 * reads the dock module layer loader and the Serialization from that scope's context and checks
 * short-circuit mode. It then builds a LeaderTransactorMiddleware from the serialization. It
 * passes all of these, with its constructor values, to
 * LocalWorkspaceShipLauncherWithShipClosure3x1, which runs with the transactor that withTransactor
 * provides.
 */
package fleet.ship.desktop

import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.common.commonInstructionSet
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.dockModuleLayerLoaderKey
import fleet.kernel.plugins.withTransactor
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.encoder
import fleet.preferences.isFleetShortCircuitMode
import fleet.rpc.core.Serialization
import fleet.ship.LocalFsd
import kotlinx.coroutines.CoroutineScope

internal class LocalWorkspaceShipLauncherWithShipClosure3(
  private val shipBundle: ShipBundle,
  private val coordinatesResolution: CoordinatesResolution,
  private val moduleLayerLoader: ModuleLayerLoader,
  private val shipId: ShipId,
  private val localFsd: LocalFsd,
  private val command: LocalWorkspaceCommand,
  private val transientShipParams: Map<String, Any?>,
  private val shipParams: LocalWorkspaceParams,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // This is null when the context has no dock module layer loader, and it is passed on as null.
    val dockModuleLayerLoader = scope.coroutineContext[dockModuleLayerLoaderKey]?.value
    val shortCircuited = isFleetShortCircuitMode()
    // The `!!` throws a NullPointerException if the scope's context has no Serialization element.
    val serialization = scope.coroutineContext[Serialization]!!
    val middleware2 = LeaderTransactorMiddleware(serialization, encoder(commonInstructionSet))
    val transactorBlock = LocalWorkspaceShipLauncherWithShipClosure3x1(shortCircuited,
      shipBundle,
      coordinatesResolution,
      moduleLayerLoader,
      dockModuleLayerLoader,
      shipId,
      localFsd,
      command,
      serialization,
      transientShipParams,
      shipParams,
      body,
    )
    // runs the ship under a leader transactor built on the context's serialization
    withTransactor(middleware2) { transactor ->
      transactorBlock(this, transactor)
    }
  }
}
