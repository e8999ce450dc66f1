/*
 * Acts as a suspending function of a CoroutineScope that starts the dock API once its inputs are
 * ready. The constructor only stores deferred values, lambdas and settings, and nothing runs until
 * invoke is called. Invoke awaits four of the deferreds and hands everything to withDockApi. The
 * remaining deferreds, including the completable ones for ship scope, recent ships and files to
 * open, go unawaited to a callback object built from the same values.
 */
package fleet.dock.desktop

import fleet.bundles.frontendLayers
import fleet.bundles.workspaceLayers
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.connectors.toShipLayerSelector
import fleet.dock.impl.RunMode
import fleet.dock.impl.withDockApi
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlin.reflect.KFunction

// Awaits the startup prerequisites and runs the dock API with frontend and workspace layers.
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1(
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val httpProxyConfigurationProvider: suspend (CoroutineScope) -> HttpProxyConfiguration,
  private val regionSettings: RegionSettings,
  private val shutdown: DockExit,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerDesktop>,
) : suspend (CoroutineScope) -> Unit {
  /**
   * Kotlin evaluates named arguments in source order, so the awaits run one after another:
   * metadata, paths, HTTP client, then local storage. If one fails, its exception is rethrown, the
   * later awaits are skipped and withDockApi is never called. The machineId is passed as a
   * Deferred, so it is not awaited here.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    // The two layer lists are joined before mapping, and toSet then keeps one copy of equal
    // selectors, so a layer present in both lists gives one entry. The callback gets the original
    // deferreds, and awaiting an already completed one returns its value immediately.
    withDockApi(
      apiModuleLayer = apiModuleLayer,
      dockMetadata = dockMetadata.await(),
      dockPaths = dockPaths.await(),
      httpClientApi = httpClientApi.await(),
      localStorage = localStorageCreationResult.await().localStorage,
      runningDockApiVersion = dockVersion,
      machineId = machineId,
      regionUrlMapper = regionUrlMapper,
      httpProxyConfigurationProvider = httpProxyConfigurationProvider,
      regionSettings = regionSettings,
      shipLayerSelectors = (frontendLayers + workspaceLayers).map { layer ->
        layer.toShipLayerSelector()
      }.toSet(),
      moduleLayerLoader = ModuleLayerLoader.production(),
      dockApiCallback = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2(
        localStorageCreationResult,
        dockMetadata,
        dockPaths,
        shutdown,
        shipScopeDeferred,
        recentShipsDeferred,
        anonymizedMachineIdGenerator,
        regionUrlMapper,
        dockVersion,
        args,
        normalizedArgs,
        runMode,
        filesToOpenDeferred,
        protocolHandler
      ),
    )
  }
}
