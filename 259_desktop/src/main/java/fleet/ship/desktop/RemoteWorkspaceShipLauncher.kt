/*
 * Starts a frontend ship for a ConnectToRemoteWorkspace request. withShip logs the parameters and
 * builds a coroutine context that keeps the caller's context, appends "frontend <shipId>" to the
 * coroutine name and adds a new StartupBarrier. It then passes every launch argument and the
 * caller's body to RemoteWorkspaceShipLauncherWithShipClosure3, which runs under that context. The
 * launcher suspends until that block returns.
 */
package fleet.ship.desktop

import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipType
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.kernel.StartupBarrier
import fleet.ship.LocalFsd
import fleet.ship.TypedShipLauncher
import fleet.util.async.coroutineNameAppended
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer

class RemoteWorkspaceShipLauncher : TypedShipLauncher<ConnectToRemoteWorkspace> {
  companion object {
    val logger: KLogger = KLoggers.logger(RemoteWorkspaceShipLauncher::class)
  }
  /**
   * These two members tie the launcher to ConnectToRemoteWorkspace parameters and their
   * serializer.
   */
  override val shipType: ShipType = ConnectToRemoteWorkspace.type
  override val serializer: KSerializer<ConnectToRemoteWorkspace> = ConnectToRemoteWorkspace.serializer()

  override suspend fun withShip(
    shipParams: ConnectToRemoteWorkspace,
    transientShipParams: Map<String, Any?>,
    shipId: ShipId,
    localFsd: LocalFsd,
    coordinatesResolution: CoordinatesResolution,
    moduleLayerLoader: ModuleLayerLoader,
    shipBundle: ShipBundle,
    body: suspend CoroutineScope.(Ship) -> Unit,
  ) {
    logger.info { "starting frontend with $shipParams" }
    // Job() has no parent, so the barrier's job is not a child of the current coroutine.
    val startupBarrier = StartupBarrier(Job())
    val coroutineContext = currentCoroutineContext().coroutineNameAppended("frontend $shipId") + startupBarrier

    // If the block throws, the exception propagates and the "ship terminated" line is skipped.
    withContext(
      coroutineContext,
      RemoteWorkspaceShipLauncherWithShipClosure3(shipParams, shipId, shipBundle, localFsd, transientShipParams, coordinatesResolution, moduleLayerLoader, body)
    )
    logger.debug("ship terminated")
  }
}
