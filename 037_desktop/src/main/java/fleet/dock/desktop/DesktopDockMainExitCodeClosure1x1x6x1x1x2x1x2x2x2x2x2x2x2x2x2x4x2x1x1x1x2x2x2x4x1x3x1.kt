/*
 * Runs one open-URLs request as a suspend lambda that takes a CoroutineScope. It awaits local
 * storage, dock metadata and dock paths, and with the auto-update preference builds the default
 * ship descriptor. It then awaits the HTTP client, ship scope and recent ships, and passes them to
 * handleOpenUrlsRequest. The event, window manager and protocol handler are captured at
 * construction.
 */
package fleet.dock.desktop

import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.impl.FleetProtocolHandlerImpl
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.preferences.shipAutoUpdateEnabled

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.OpenUrlsRequest

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x1x3x1(
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
  private val httpClientApiDeferred: Deferred<HttpClientApi>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val event: Event<OpenUrlsRequest>,
  private val protocolHandler: Deferred<FleetProtocolHandlerImpl>,
  private val wm: WindowManager) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    val localStorage = localStorageCreationResult.await().localStorage
    val apiVersion = dockMetadata.await().apiVersion
    // Read after the storage and metadata awaits, so a preference change made while those were
    // pending is seen here.
    val autoUpdate = shipAutoUpdateEnabled
    val defaultShipDescriptor = getDefaultShipDescriptor(localStorage,
                                                         apiVersion,
                                                         dockPaths.await(),
                                                         autoUpdate)
    // Awaited only after the descriptor is built; the awaits run in sequence, so the slowest input
    // decides when the request goes on.
    val httpClient = httpClientApiDeferred.await()
    val shipScope = shipScopeDeferred.await()
    val recentShips = recentShipsDeferred.await()

    // protocolHandler is still a Deferred here; this lambda never waits on it.
    handleOpenUrlsRequest(shipScope,
                          recentShips,
                          httpClient,
                          event,
                          defaultShipDescriptor,
                          protocolHandler,
                          wm)
  }
}
