/*
 * Runs a single open-URLs event as a suspend function: it builds the default ship descriptor,
 * awaits the HTTP client, ship scope, recent ships and window manager, then hands everything to
 * handleOpenUrlsRequest. The coroutineScope argument is not used.
 */
package fleet.dock.desktop

import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.preferences.shipAutoUpdateEnabled
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.OpenUrlsRequest

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x4x3x1(
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val event: Event<OpenUrlsRequest>,
  private val protocolHandler: Deferred<FleetProtocolHandlerDesktop>,
  private val windowManager: Deferred<WindowManager>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // Storage, metadata and paths are awaited one after another, and each await suspends until
    // that value is ready.
    val defaultShipDescriptor = getDefaultShipDescriptor(
      localStorage = localStorageCreationResult.await().localStorage,
      dockApiVersion = dockMetadata.await().apiVersion,
      shipAutoUpdateEnabled = shipAutoUpdateEnabled,
      dockPaths = dockPaths.await()
    )
    val api = httpClientApi.await()

    // protocolHandler is passed as a Deferred rather than awaited, so this call does not wait for
    // it; handleOpenUrlsRequest decides whether and when to await it.
    handleOpenUrlsRequest(
      shipScope = shipScopeDeferred.await(),
      recentShips = recentShipsDeferred.await(),
      httpClientApi = api,
      openUrlsRequest = event,
      defaultShipDescriptor = defaultShipDescriptor,
      protocolHandler = protocolHandler,
      windowManager = windowManager.await()
    )
  }
}
