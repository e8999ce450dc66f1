/*
 * Waits for the dock's startup inputs, builds a set of ship layer selectors from the frontend and
 * workspace layers, and then runs withDockApi. The remaining startup state goes into a second
 * closure object that is handed to that call. Several deferreds, including machineId,
 * windowManager and every CompletableDeferred, are passed on without being awaited or completed
 * here.
 */
package fleet.dock.desktop

import fleet.bundles.frontendLayers
import fleet.bundles.workspaceLayers
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.connectors.toShipLayerSelector
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.FleetProtocolHandlerImpl
import fleet.dock.impl.RunMode
import fleet.dock.impl.withDockApi
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import kotlin.reflect.KFunction
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.WindowManager

/**
 * Holds every startup input as a constructor field so the whole step can be passed anywhere a
 * suspend (CoroutineScope) -> Unit is expected.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1(
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: suspend (param: String) -> String,
  private val httpProxyConfigurationProvider: suspend (param: CoroutineScope) -> HttpProxyConfiguration,
  private val regionSettings: RegionSettings,
  private val shutdown: DockExit,
  private val windowManager: Deferred<WindowManager>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val workspaceOnly: Boolean,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerImpl>,
) : suspend (CoroutineScope) -> Unit {

  /**
   * The scope parameter is not used. If any awaited deferred fails, await rethrows its exception
   * and withDockApi is never reached.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    val metadata = dockMetadata.await()
    val paths = dockPaths.await()
    val api = httpClientApi.await()
    // Only the storage is used directly, but the whole creation result is still forwarded to the
    // inner closure.
    val localStorage = localStorageCreationResult.await().localStorage
    // Joining both lists and calling toSet keeps only one of any selectors that compare equal,
    // such as a layer that appears in both lists.
    val shipLayerSelectors = (frontendLayers + workspaceLayers)
      .map { toShipLayerSelector(it) }
      .toSet()

    // A new production ModuleLayerLoader is created on each invoke.
    withDockApi(
      apiModuleLayer,
      metadata,
      paths,
      api,
      localStorage,
      dockVersion,
      machineId,
      regionUrlMapper,
      httpProxyConfigurationProvider,
      regionSettings,
      shipLayerSelectors,
      ModuleLayerLoader.production(),
      DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x2(
        localStorageCreationResult,
        dockMetadata,
        dockPaths,
        shutdown,
        windowManager,
        shipScopeDeferred,
        recentShipsDeferred,
        anonymizedMachineIdGenerator,
        regionUrlMapper,
        dockVersion,
        args,
        normalizedArgs,
        runMode,
        workspaceOnly,
        filesToOpenDeferred,
        protocolHandler,
      )
    )
  }
}
