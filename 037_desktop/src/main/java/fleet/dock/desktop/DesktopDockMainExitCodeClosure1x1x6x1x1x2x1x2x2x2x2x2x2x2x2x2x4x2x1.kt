/*
 * Starts the desktop dock's telemetry scope and window manager, then hands control to the next
 * stage of startup. Before anything opens, it waits for the dock paths and the HTTP client. Those
 * two values configure `withMainFus`, which yields the `fusApi` handle used for the rest of the
 * body. The window manager is started asynchronously and registered with `track` under
 * "windowManager". The following closure then runs through `use`, receiving the constructor
 * values, `fusApi` and one shared anonymized-machine-id generator. Apart from those two awaited
 * values, the deferred inputs are passed along still unresolved, so later stages decide when to
 * await them.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.connectors.DockPathKeys
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.impl.withMainFus
import fleet.dock.impl.fus.MachineIdManager
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.util.async.async
import fleet.util.async.track

import java.nio.file.Path

import javax.net.ssl.TrustManager

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Runs the desktop dock's main body inside `withMainFus` and the window manager.
 * The anonymized-machine-id generator is derived from [MachineIdManager]; the window
 * manager is opened via `mainThread.windowManager(...)` and the rest of the body runs
 * inside its resource.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1(
  private val dockPaths: Deferred<DockPaths>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val regionUrlMapper: suspend (String) -> String,
  private val dockVersion: String,
  private val mainThread: MainThread,
  private val dockResources: DesktopDockResources,
  private val userHome: Path,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val shutdown: DockExit,
  private val runMode: RunMode,
  private val desktopDock: DesktopDock,
  private val mainThreadContinuation: MainThread.MainThreadContinuation,
  private val startupStatistics: DockStartupStatistics,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<Map<String, String>>,
  private val keychain: Deferred<KeychainApi>,
  private val distributionLayout: FleetDistributionLayout,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val machineId: Deferred<String>,
  private val httpProxyConfigurationProvider: suspend (CoroutineScope) -> HttpProxyConfiguration,
  private val regionSettings: RegionSettings,
  private val workspaceOnly: Boolean,
) : suspend (CoroutineScope) -> Unit {

  // Startup order inside this method is fixed: build the generator, await the two deferreds needed
  // for telemetry, open the telemetry scope, then open the window manager and run the next closure
  // inside it. `mainThread` is used only here to create the window manager and is not passed on.
  override suspend fun invoke(scope: CoroutineScope) {
    // One generator instance is built from `MachineIdManager`. The same object goes to
    // `withMainFus` and to the inner closure, so both use one source of anonymized ids.
    val anonymizedMachineIdGenerator =
      DesktopDockMainExitCodeAnonymizedMachineIdGeneratorClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1(MachineIdManager)
    // Both `dockPaths` and `httpClientApi` are awaited before `withMainFus` starts. A missing
    // caches-path entry makes `!!` throw a NullPointerException, so startup never gets past this
    // point. The window manager is started with `async()` and wrapped by `track`, and the next
    // closure runs through its `use`.
    withMainFus(
      cachesPath = dockPaths.await().getPath(DockPathKeys.cachesPath)!!,
      httpClientApi = httpClientApi.await(),
      regionUrlMapper = regionUrlMapper,
      dockVersion = dockVersion,
      anonymizedMachineIdGenerator = anonymizedMachineIdGenerator,
    ) { fusApi ->
      track(
        mainThread.windowManager(hostFus = fusApi, skikoLibraryDirectory = dockResources.skikoLibraryDirectory).async(),
        "windowManager",
      ).use(
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1(
          userHome = userHome,
          args = args,
          normalizedArgs = normalizedArgs,
          shipScopeDeferred = shipScopeDeferred,
          recentShipsDeferred = recentShipsDeferred,
          dockPaths = dockPaths,
          httpClientApi = httpClientApi,
          localStorageCreationResult = localStorageCreationResult,
          dockMetadata = dockMetadata,
          shutdown = shutdown,
          runMode = runMode,
          desktopDock = desktopDock,
          mainThreadContinuation = mainThreadContinuation,
          dockResources = dockResources,
          fusApi = fusApi,
          startupStatistics = startupStatistics,
          env = env,
          localSettings = localSettings,
          keychain = keychain,
          distributionLayout = distributionLayout,
          anonymizedMachineIdGenerator = anonymizedMachineIdGenerator,
          trustManagerDeferred = trustManagerDeferred,
          dockModuleLayersStorage = dockModuleLayersStorage,
          apiModuleLayer = apiModuleLayer,
          dockVersion = dockVersion,
          machineId = machineId,
          regionUrlMapper = regionUrlMapper,
          httpProxyConfigurationProvider = httpProxyConfigurationProvider,
          regionSettings = regionSettings,
          workspaceOnly = workspaceOnly,
        )
      )
    }
  }
}
