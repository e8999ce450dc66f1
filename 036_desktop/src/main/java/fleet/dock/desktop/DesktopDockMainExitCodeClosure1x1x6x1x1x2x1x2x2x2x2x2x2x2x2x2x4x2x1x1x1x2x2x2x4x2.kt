/*
 * Receives open-files events from the window manager. The first event completes
 * filesToOpenDeferred with its file list. Each later event launches a coroutine in scope; it waits
 * for local storage, dock metadata, paths, ship scope, recent ships and the window manager, then
 * passes the request to handleOpenFilesRequest. Handled is returned at once on both paths, so the
 * event callback never suspends on any of these deferred values.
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
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.OpenFilesRequest
import elnovia.windowManagement.extensions.files

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x2(
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val scope: CoroutineScope,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val windowManager: Deferred<WindowManager>
) : (Event<OpenFilesRequest>) -> EventHandlerResult {
  override fun invoke(it: Event<OpenFilesRequest>): EventHandlerResult {
    // The first request only supplies the startup files; later ones are handled directly.
    if (filesToOpenDeferred.isCompleted) {
      // launch returns right away, so the awaits below run later inside scope, and the caller gets
      // its result before the request is processed.
      scope.launch {
        // The default ship descriptor is rebuilt for every request. shipAutoUpdateEnabled is read
        // when the coroutine runs, not when this handler object was created.
        val defaultShipDescriptor = getDefaultShipDescriptor(
          localStorageCreationResult.await().localStorage,
          dockMetadata.await().apiVersion,
          shipAutoUpdateEnabled = shipAutoUpdateEnabled,
          dockPaths = dockPaths.await()
        )
        handleOpenFilesRequest(
          shipScope = shipScopeDeferred.await(),
          recentShips = recentShipsDeferred.await(),
          openFilesRequest = it,
          defaultShipDescriptor = defaultShipDescriptor,
          windowManager = windowManager.await()
        )
      }
    }
    else {
      // Once completed here, isCompleted stays true, so every later event takes the launch branch.
      filesToOpenDeferred.complete(it.files)
    }
    // Handled is reported even though a launched request may still be waiting on its deferred
    // inputs or still running.
    return EventHandlerResult.Handled
  }
}
