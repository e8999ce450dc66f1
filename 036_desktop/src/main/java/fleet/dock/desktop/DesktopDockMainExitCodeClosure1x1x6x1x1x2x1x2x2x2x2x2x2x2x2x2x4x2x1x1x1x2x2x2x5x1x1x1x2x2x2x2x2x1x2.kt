/*
 * Gates the start of the ship scope supervisor behind withLicenseAgreement, as a suspend function
 * object over a coroutine scope, ship scope and recent ships. It first builds the default ship
 * descriptor from awaited storage, metadata and paths. It then hands withLicenseAgreement a block
 * that calls launchShipScopeSupervisor with the captured values. The two CompletableDeferreds are
 * shared with launchShipScopeSupervisor, which completes them, and whatever is still open
 * afterwards is cancelled here so waiters never hang.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.impl.RunMode
import fleet.dock.metadata.DockMetadata
import fleet.preferences.shipAutoUpdateEnabled
import kotlin.reflect.KFunction
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancel

// Asks for the license agreement and, once accepted, starts the ship scope supervisor.
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2(
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
  private val shutdown: DockExit,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val dockVersion: String,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerDesktop>,
) : suspend (CoroutineScope, ShipScope, RecentShips) -> Unit {

  override suspend fun invoke(coroutineScope: CoroutineScope, shipScope: ShipScope, recentShips: RecentShips) {
    // Each await suspends until its deferred completes and rethrows its failure, so a failed
    // storage, metadata or paths step ends invoke before withLicenseAgreement runs.
    val storage = localStorageCreationResult.await().localStorage
    val apiVersion = dockMetadata.await().apiVersion
    val autoUpdateEnabled = shipAutoUpdateEnabled
    val descriptor = getDefaultShipDescriptor(
      storage,
      apiVersion,
      dockPaths.await(),
      autoUpdateEnabled)

    // The block is the only path from this class to launchShipScopeSupervisor. The storage
    // deferred is already complete, so awaiting it again returns the same result.
    withLicenseAgreement(
      shipScope,
      descriptor,
      shutdown,
      localStorageCreationResult.await().localStorage
    ) {
      launchShipScopeSupervisor(
        shipScopeDeferred = shipScopeDeferred,
        shipScope = shipScope,
        recentShipsDeferred = recentShipsDeferred,
        recentShips = recentShips,
        anonymizedMachineIdGenerator = anonymizedMachineIdGenerator,
        regionUrlMapper = regionUrlMapper,
        dockVersion = dockVersion,
        args = args,
        normalizedArgs = normalizedArgs,
        runMode = runMode,
        filesToOpenDeferred = filesToOpenDeferred,
        protocolHandler = protocolHandler,
        shutdown = shutdown)
    }

    // The supervisor never ran, so nothing completed these.
    if (!shipScopeDeferred.isCompleted) {
      // Cancelling completes the deferred with a CancellationException carrying this message, so
      // any await on it throws instead of suspending forever.
      shipScopeDeferred.cancel("License agreement wasn't accepted")
    }
    if (!recentShipsDeferred.isCompleted) {
      recentShipsDeferred.cancel("License agreement wasn't accepted")
    }
  }
}
