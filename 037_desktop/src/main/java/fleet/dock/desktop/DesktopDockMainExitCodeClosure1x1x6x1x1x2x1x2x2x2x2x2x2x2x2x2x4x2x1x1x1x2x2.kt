/*
 * Takes the startup values a desktop dock has gathered and starts the next stage once the HTTP API
 * is held. The class is a suspend function object called with a scope and a deferred protocol
 * handler. Its call reads the caches path and packs every input into the next-stage closure. It
 * then calls withHttpApiExclusively with awaited values and that closure. Most inputs are still
 * Deferred here, so each await may suspend until that startup step ends.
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
import fleet.dock.impl.FleetProtocolHandlerImpl
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.impl.withHttpApiExclusively
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.preferences.shipAutoUpdateEnabled
import fleet.reporting.fus.api.FusApi
import javax.net.ssl.TrustManager
import kotlin.reflect.KFunction
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

/**
 * Keeps the startup values it was built with until the call and passes them on unchanged.
 * Implementing the suspend function type lets an instance go wherever a lambda of that shape is
 * expected. The two CompletableDeferred values are given to both the next closure and
 * withHttpApiExclusively, so both share the same ship scope and recent ships slots.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2(
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val dockPaths: Deferred<DockPaths>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val shutdown: DockExit,
  private val runMode: RunMode,
  private val desktopDock: DesktopDock,
  private val windowManager: Deferred<WindowManager>,
  private val mainThreadContinuation: MainThread.MainThreadContinuation,
  private val dockResources: DesktopDockResources,
  private val fusApi: FusApi,
  private val startupStatistics: DockStartupStatistics,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<Map<String, String>>,
  private val keychain: Deferred<KeychainApi>,
  private val distributionLayout: FleetDistributionLayout,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val fileManager: Deferred<FileManager>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val httpProxyConfigurationProvider: suspend (CoroutineScope) -> HttpProxyConfiguration?,
  private val regionSettings: RegionSettings,
  private val workspaceOnly: Boolean,
) : suspend (CoroutineScope, Deferred<FleetProtocolHandlerImpl>) -> Unit {

  // The protocol handler stays a Deferred and is passed on as one to both the next closure and
  // withHttpApiExclusively. Its completion is therefore never awaited in this method.
  override suspend fun invoke(scope: CoroutineScope, protocolHandler: Deferred<FleetProtocolHandlerImpl>) {
    // If getPath returns null, requireNotNull throws IllegalArgumentException with this message.
    // That happens before the next closure is built or any other value is awaited, so nothing
    // after this line runs.
    val cachesPath = requireNotNull(dockPaths.await().getPath(DockPathKeys.cachesPath)) { "caches path is not set" }

    // Runs the rest of the dock startup while this process holds the HTTP API exclusively
    val httpApiExclusively =
      DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2(
        desktopDock = desktopDock,
        windowManager = windowManager,
        mainThreadContinuation = mainThreadContinuation,
        shutdown = shutdown,
        dockPaths = dockPaths,
        dockResources = dockResources,
        localStorageCreationResult = localStorageCreationResult,
        dockMetadata = dockMetadata,
        shipScopeDeferred = shipScopeDeferred,
        recentShipsDeferred = recentShipsDeferred,
        httpClientApi = httpClientApi,
        protocolHandler = protocolHandler,
        fusApi = fusApi,
        startupStatistics = startupStatistics,
        env = env,
        localSettings = localSettings,
        keychain = keychain,
        distributionLayout = distributionLayout,
        anonymizedMachineIdGenerator = anonymizedMachineIdGenerator,
        fileManager = fileManager,
        trustManagerDeferred = trustManagerDeferred,
        dockModuleLayersStorage = dockModuleLayersStorage,
        apiModuleLayer = apiModuleLayer,
        dockVersion = dockVersion,
        machineId = machineId,
        regionUrlMapper = regionUrlMapper,
        httpProxyConfigurationProvider = httpProxyConfigurationProvider,
        regionSettings = regionSettings,
        args = args,
        normalizedArgs = normalizedArgs,
        runMode = runMode,
        workspaceOnly = workspaceOnly,
      )

    // Kotlin evaluates these arguments left to right. So httpClientApi, then the local storage
    // result, then metadata, then dockPaths are awaited in that order before the call starts.
    // dockPaths was already awaited above, and a completed Deferred returns the same value again
    // without waiting. The next-stage closure goes last, and shipAutoUpdateEnabled is passed as it
    // stands.
    withHttpApiExclusively(
      args,
      normalizedArgs,
      shipScopeDeferred,
      recentShipsDeferred,
      cachesPath,
      httpClientApi.await(),
      localStorageCreationResult.await().localStorage,
      dockMetadata.await().apiVersion,
      dockPaths.await(),
      shutdown,
      runMode,
      shipAutoUpdateEnabled,
      protocolHandler,
      httpApiExclusively,
    )
  }
}
