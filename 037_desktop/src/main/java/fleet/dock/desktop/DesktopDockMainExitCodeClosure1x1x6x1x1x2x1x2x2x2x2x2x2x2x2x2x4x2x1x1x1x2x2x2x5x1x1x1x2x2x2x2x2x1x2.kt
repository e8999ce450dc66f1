/*
 * Decides whether the dock session goes on past the license agreement, and passes on the ship
 * scope and recent ships. It waits for local storage, dock metadata and paths, builds the default
 * ship descriptor, and runs the license gate with it. Inside the gate it completes the two shared
 * deferreds, then hands the rest of the startup state to the next closure under a supervisor.
 * After the gate returns, any deferred still open is cancelled, so code awaiting it gets a
 * cancellation instead of waiting for good.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipScope
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.impl.FleetProtocolHandlerImpl
import fleet.dock.impl.RunMode
import fleet.dock.metadata.DockMetadata
import fleet.preferences.shipAutoUpdateEnabled
import fleet.util.async.withSupervisor
import kotlin.reflect.KFunction
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancel
import elnovia.windowManagement.api.WindowManager

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2(
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
  private val shutdown: DockExit,
  private val windowManager: Deferred<WindowManager>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val dockVersion: String,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val workspaceOnly: Boolean,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerImpl>,
) : suspend (CoroutineScope, ShipScope, RecentShips) -> Unit {

  /**
   * Each await suspends in turn until that startup value is ready, so the descriptor is built only
   * after storage, metadata and paths all exist.
   */
  override suspend fun invoke(coroutineScope: CoroutineScope, shipScope: ShipScope, recentShips: RecentShips) {
    val localStorage = localStorageCreationResult.await().localStorage
    val apiVersion = dockMetadata.await().apiVersion
    // Reads the preference once here, so the descriptor uses the value at this moment.
    val autoUpdateEnabled = shipAutoUpdateEnabled

    val defaultShipDescriptor: ShipDescriptor = getDefaultShipDescriptor(
      localStorage,
      apiVersion,
      dockPaths.await(),
      autoUpdateEnabled,
    )

    withLicenseAgreement(
      shipScope,
      defaultShipDescriptor,
      shutdown,
      localStorageCreationResult.await().localStorage,
      windowManager.await(),
    ) {
      // Completing these deferreds publishes both objects to other coroutines; a second complete
      // returns false and changes nothing.
      shipScopeDeferred.complete(shipScope)
      recentShipsDeferred.complete(recentShips)

      withSupervisor(
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2x1x1(
          anonymizedMachineIdGenerator,
          regionUrlMapper,
          shipScope,
          dockVersion,
          args,
          normalizedArgs,
          runMode,
          workspaceOnly,
          filesToOpenDeferred,
          protocolHandler,
          shutdown,
        )
      )
    }
    // Skipped when the gate block already completed the deferred, which leaves the published value
    // in place.
    if (!shipScopeDeferred.isCompleted) shipScopeDeferred.cancel("License agreement wasn't accepted")
    if (!recentShipsDeferred.isCompleted) recentShipsDeferred.cancel("License agreement wasn't accepted")
  }
}
