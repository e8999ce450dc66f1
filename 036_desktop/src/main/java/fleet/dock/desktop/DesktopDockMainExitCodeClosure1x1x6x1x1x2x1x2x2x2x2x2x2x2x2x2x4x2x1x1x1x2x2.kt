/*
 * Acts as the suspend function value that takes a coroutine scope and a pending protocol handler
 * and carries desktop dock startup one step further. Its constructor holds the startup inputs,
 * most of them as Deferred values. invoke waits only for the dock paths, the HTTP client, the
 * local storage result and the dock metadata. withHttpApiExclusively receives these as plain
 * values. Everything else, the protocol handler included, goes still pending into the next
 * closure, which withHttpApiExclusively gets as perform.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.connectors.DockPathKeys
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.impl.withHttpApiExclusively
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.preferences.shipAutoUpdateEnabled
import fleet.reporting.fus.api.FusApi

import javax.net.ssl.TrustManager

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.EventLoopContinuation

import kotlin.reflect.KFunction

/**
 * Awaits the dock services needed by the HTTP API and runs the rest of the desktop dock
 * startup while holding the HTTP API exclusively.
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
  private val eventLoopContinuation: EventLoopContinuation,
  private val windowManager: Deferred<WindowManager>,
  private val dockResources: DesktopDockResources,
  private val fusApi: FusApi,
  private val startupStatistics: DockStartupStatistics,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<Map<String, String>>,
  private val keychain: Deferred<KeychainApi?>,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val fileManager: Deferred<FileManager>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val httpProxyConfigurationProvider: suspend (CoroutineScope) -> HttpProxyConfiguration,
  private val regionSettings: RegionSettings
) : suspend (CoroutineScope, Deferred<FleetProtocolHandlerDesktop>) -> Unit {

  // Suspends until withHttpApiExclusively returns, so a caller awaiting this function waits for
  // the whole forwarded startup step. A failure in any awaited Deferred is rethrown by await here,
  // and withHttpApiExclusively is then never entered.
  override suspend fun invoke(scope: CoroutineScope, protocolHandler: Deferred<FleetProtocolHandlerDesktop>) {
    // Kotlin evaluates named arguments in the order they are written, so the awaits run one after
    // another from top to bottom. The caches path is resolved first. If getPath returns null for
    // cachesPath, requireNotNull throws an IllegalArgumentException with the caches message before
    // any other Deferred is awaited. dockPaths is awaited twice, and the second await returns the
    // already completed value at once. shipAutoUpdateEnabled is read once, at the moment of the
    // call. The protocol handler is passed still pending both as protocolHandlerDeferred and into
    // the perform closure.
    withHttpApiExclusively(
      args = args,
      normalizedArgs = normalizedArgs,
      shipScopeDeferred = shipScopeDeferred,
      recentShipsDeferred = recentShipsDeferred,
      cachesDockPath = requireNotNull(dockPaths.await().getPath(DockPathKeys.cachesPath)) { "caches path is not set" },
      httpClientApi = httpClientApi.await(),
      localStorageApi = localStorageCreationResult.await().localStorage,
      apiVersion = dockMetadata.await().apiVersion,
      dockPaths = dockPaths.await(),
      exit = shutdown,
      runMode = runMode,
      shipAutoUpdateEnabled = shipAutoUpdateEnabled,
      protocolHandlerDeferred = protocolHandler,
      perform = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2(
        desktopDock,
        eventLoopContinuation,
        shutdown,
        dockPaths,
        windowManager,
        dockResources,
        localStorageCreationResult,
        dockMetadata,
        shipScopeDeferred,
        recentShipsDeferred,
        httpClientApi,
        protocolHandler,
        fusApi,
        startupStatistics,
        env,
        localSettings,
        keychain,
        anonymizedMachineIdGenerator,
        fileManager,
        trustManagerDeferred,
        dockModuleLayersStorage,
        apiModuleLayer,
        dockVersion,
        machineId,
        regionUrlMapper,
        httpProxyConfigurationProvider,
        regionSettings,
        args,
        normalizedArgs,
        runMode,
      ),
    )
  }
}
