/*
 * Handles open-files requests from the window manager. While filesToOpenDeferred is not yet
 * completed, a request only completes it with the event's files. After that, each request launches
 * a coroutine in scope. The coroutine awaits local storage, dock metadata and paths to build the
 * default ship descriptor, then awaits the ship scope and recent ships before calling
 * handleOpenFilesRequest. Either branch returns Handled at once.
 */
package fleet.dock.desktop

import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.metadata.DockMetadata
import fleet.preferences.shipAutoUpdateEnabled

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.EventHandlerResult.Handled
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.OpenFilesRequest
import elnovia.windowManagement.extensions.files

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x1x2(
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val scope: CoroutineScope,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val wm: WindowManager) : (Event<OpenFilesRequest>) -> EventHandlerResult {
  override fun invoke(event: Event<OpenFilesRequest>): EventHandlerResult {
    // The launch only schedules the work, so Handled is reported before any file has been opened;
    // an await that fails surfaces inside the coroutine, not to the caller.
    return if (filesToOpenDeferred.isCompleted) {
      scope.launch {
        val localStorage = localStorageCreationResult.await().localStorage
        val apiVersion = dockMetadata.await().apiVersion
        // Read only after the first two awaits, so the value used is the setting at that moment,
        // not when the request arrived.
        val autoUpdate = shipAutoUpdateEnabled
        val defaultShipDescriptor = getDefaultShipDescriptor(localStorage,
                                                    apiVersion,
                                                    dockPaths.await(),
                                                    autoUpdate)
        // These two are awaited only after the descriptor is built; the coroutine suspends until
        // both deferreds are completed.
        val shipScope = shipScopeDeferred.await()
        val recentShips = recentShipsDeferred.await()

        handleOpenFilesRequest(shipScope, recentShips, event, defaultShipDescriptor, wm)
      }
      Handled
      }
    else {
      // the first request only supplies the files to open on startup
      filesToOpenDeferred.complete(event.files)
      Handled
    }
  }
}
