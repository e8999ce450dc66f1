/*
 * Routes window-manager events for the desktop dock. A quit event goes to a handler that holds the
 * exit hook, and an open-files request goes to one that works with the pending file list and ship
 * state. An open-URLs request is handled by a coroutine launched in the given scope. Dependencies
 * arrive as Deferred values, so building or invoking this handler never waits on them.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.OpenFilesRequest
import elnovia.windowManagement.extensions.OpenUrlsRequest
import elnovia.windowManagement.extensions.Quit

/**
 * Holds every dependency the three event branches need. The file and URL branches share the same
 * shipScopeDeferred, recentShipsDeferred and windowManager instances, so both see whatever values
 * complete them.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4(private val shutdown: DockExit,
                       private val filesToOpenDeferred: CompletableDeferred<List<String>>,
                       private val scope: CoroutineScope,
                       private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
                       private val dockMetadata: Deferred<DockMetadata>,
                       private val dockPaths: Deferred<DockPaths>,
                       private val shipScopeDeferred: CompletableDeferred<ShipScope>,
                       private val recentShipsDeferred: CompletableDeferred<RecentShips>,
                       private val windowManager: Deferred<WindowManager>,
                       private val httpClientApi: Deferred<HttpClientApi>,
                       private val protocolHandler: Deferred<FleetProtocolHandlerDesktop>,
                       ) : (Event<*>) -> EventHandlerResult {
  // Tries each known event kind in turn; anything else is left unhandled.
  override fun invoke(event: Event<*>): EventHandlerResult =
    event.letIfIs(Quit, DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x1(shutdown))
    ?: event.letIfIs(OpenFilesRequest, DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x2(filesToOpenDeferred, scope, localStorageCreationResult, dockMetadata, dockPaths, shipScopeDeferred, recentShipsDeferred, windowManager))
    ?: event.letIfIs(OpenUrlsRequest) {
      // The URL request payload (it) is handed to a new coroutine in scope, so how that work ends
      // is not reflected in the result returned here.
      scope.launch(
        block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x3x1(
          localStorageCreationResult,
          dockMetadata,
          dockPaths,
          httpClientApi,
          shipScopeDeferred,
          recentShipsDeferred,
          it,
          protocolHandler,
          windowManager,
        )
      )
      // The request is reported as handled once the job is launched, before any URL has been
      // processed. A Quit or OpenFilesRequest matched earlier in the elvis chain never reaches
      // this check.
      EventHandlerResult.Handled
    }
    ?: EventHandlerResult.Unhandled
}
