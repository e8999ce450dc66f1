/*
 * Waits for the window manager to become available, then hands control to the main-thread
 * continuation. It passes that continuation the manager, an event handler and a newly built
 * closure object that carries the remaining startup dependencies. Only the window manager is
 * awaited here; every other Deferred is passed onward unresolved. If the window manager fails or
 * is cancelled, the function stops at the await and proceed is never called.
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
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.FleetProtocolHandlerImpl
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.reporting.fus.api.FusApi

import javax.net.ssl.TrustManager

import kotlin.reflect.KFunction

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

/**
 * The parameters match the fields of the closure class that calls this function, except that
 * eventHandler takes the place of the event handler registry.
 */
internal suspend  fun CoroutineScope.windowProceedCoroutine(
  mainThreadContinuation: MainThread.MainThreadContinuation,
  windowManager: Deferred<WindowManager>,
  eventHandler: (Event<*>) -> EventHandlerResult,
  fusApi: FusApi,
  startupStatistics: DockStartupStatistics,
  shipScopeDeferred: CompletableDeferred<ShipScope>,
  localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  dockMetadata: Deferred<DockMetadata>,
  dockPaths: Deferred<DockPaths>,
  env: Deferred<ShellEnv>,
  localSettings: Deferred<Map<String, String>>,
  httpClientApi: Deferred<HttpClientApi>,
  shutdown: DockExit,
  keychain: Deferred<KeychainApi>,
  desktopDock: DesktopDock,
  distributionLayout: FleetDistributionLayout,
  anonymizedMachineIdGenerator: KFunction<String>,
  fileManager: Deferred<FileManager>,
  trustManagerDeferred: Deferred<TrustManager>,
  dockModuleLayersStorage: DockModuleLayersStorage,
  apiModuleLayer: ModuleLayer,
  dockVersion: String,
  machineId: Deferred<String>,
  regionUrlMapper: suspend (String) -> String,
  httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration?,
  regionSettings: RegionSettings,
  recentShipsDeferred: CompletableDeferred<RecentShips>,
  args: Array<String>,
  normalizedArgs: Deferred<Array<String>>,
  runMode: RunMode,
  workspaceOnly: Boolean,
  filesToOpenDeferred: CompletableDeferred<List<String>>,
  protocolHandler: Deferred<FleetProtocolHandlerImpl>,
) {
  // Suspends until the Deferred completes, and proceed needs a concrete WindowManager, so this
  // await has to come first. If the Deferred completed with an exception, await rethrows it here.
  val manager = windowManager.await()
  // proceed uses mainThreadContinuation and eventHandler itself, and neither is placed in the new
  // closure. windowManager goes into the closure again as its Deferred, which is already complete
  // at this point.
  mainThreadContinuation.proceed(
    manager,
    eventHandler,
    DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1(
      fusApi,
      startupStatistics,
      shipScopeDeferred,
      localStorageCreationResult,
      dockMetadata,
      dockPaths,
      env,
      localSettings,
      httpClientApi,
      shutdown,
      keychain,
      desktopDock,
      distributionLayout,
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
      windowManager,
      recentShipsDeferred,
      args,
      normalizedArgs,
      runMode,
      workspaceOnly,
      filesToOpenDeferred,
      protocolHandler
    )
  )
}
