/*
 * Routes window-manager events arriving as an (Event<*>) -> EventHandlerResult callback to a
 * handler object built for each event kind, passing along only the dependencies that kind needs.
 * Most dependencies arrive as Deferred or CompletableDeferred values, so the handlers receive
 * startup results that may still be pending rather than finished objects. Several of these
 * deferreds, such as the local storage result, metadata, paths, ship scope and recent ships, go to
 * both the file handler and the URL handler. Only the URL path uses httpClientApi and
 * protocolHandler, and only the file path uses filesToOpenDeferred.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.impl.FleetProtocolHandlerImpl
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

// Dispatches quit, open-files and open-urls events; any other event is left unhandled.
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x1(
  private val shutdown: DockExit,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val scope: CoroutineScope,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val wm: WindowManager,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val protocolHandler: Deferred<FleetProtocolHandlerImpl>,
) : (Event<*>) -> EventHandlerResult {
  /**
   * The checks run in a fixed order: Quit first, then OpenFilesRequest, then OpenUrlsRequest. Each
   * ?: moves on to the next check only when the previous letIfIs yields null, so the first result
   * that is not null is returned. The Quit and open-files cases return whatever result their own
   * handler objects produce. The open-urls case is an inline lambda that decides its result
   * itself. If none of the three matches, the chain reaches Unhandled.
   */
  override fun invoke(evt: Event<*>): EventHandlerResult = evt.letIfIs(Quit, DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x1x1(shutdown))
                                                           ?: evt.letIfIs(OpenFilesRequest, DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x1x2(
                                                             filesToOpenDeferred = filesToOpenDeferred,
                                                             scope = scope,
                                                             localStorageCreationResult = localStorageCreationResult,
                                                             dockMetadata = dockMetadata,
                                                             dockPaths = dockPaths,
                                                             shipScopeDeferred = shipScopeDeferred,
                                                             recentShipsDeferred = recentShipsDeferred,
                                                             wm = wm
                                                           ))
                                                           ?: evt.letIfIs(OpenUrlsRequest) { urls ->
                                                             scope.launch(
                                                               block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x1x3x1(
                                                                 localStorageCreationResult = localStorageCreationResult,
                                                                 dockMetadata = dockMetadata,
                                                                 dockPaths = dockPaths,
                                                                 httpClientApi = httpClientApi,
                                                                 shipScopeDeferred = shipScopeDeferred,
                                                                 recentShipsDeferred = recentShipsDeferred,
                                                                 urls = urls,
                                                                 protocolHandler = protocolHandler,
                                                                 wm = wm
                                                               )
                                                             )
                                                             // Handled is returned as soon as scope.launch has
                                                             // queued the coroutine, before any URL is processed.
                                                             // The caller therefore never waits on the awaited
                                                             // deferreds or the network client, and any later
                                                             // failure inside the launched block cannot change
                                                             // this result.
                                                             EventHandlerResult.Handled
                                                           }
                                                           ?: EventHandlerResult.Unhandled
}
