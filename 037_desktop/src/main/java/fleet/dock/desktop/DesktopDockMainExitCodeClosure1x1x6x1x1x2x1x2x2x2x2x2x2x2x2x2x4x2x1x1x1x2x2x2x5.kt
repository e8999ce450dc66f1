/*
 * Bundles the values a desktop dock startup step needs into one suspendable function object, so
 * they can be handed on as a single callable and run later with a coroutine scope. When invoked,
 * it builds an event handler from the event handler registry and runs under a context that
 * includes that same registry. Inside that context it forwards every captured value, plus the new
 * handler, to windowProceedCoroutine. The registry therefore serves twice: as the source of the
 * handler and as a coroutine context element for the work that follows.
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
import kotlinx.coroutines.withContext

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.EventHandlerRegistryImpl

/**
 * All constructor values are kept as private fields and are only read in invoke. The Deferred and
 * CompletableDeferred fields are stored unresolved, so building this object never waits on any of
 * them.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5(
  private val eventHandlerRegistry: EventHandlerRegistryImpl,
  private val mainThreadContinuation: MainThread.MainThreadContinuation,
  private val windowManager: Deferred<WindowManager>,
  private val fusApi: FusApi,
  private val startupStatistics: DockStartupStatistics,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<Map<String, String>>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val shutdown: DockExit,
  private val keychain: Deferred<KeychainApi>,
  private val desktopDock: DesktopDock,
  private val distributionLayout: FleetDistributionLayout,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val fileManager: Deferred<FileManager>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration?,
  private val regionSettings: RegionSettings,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val workspaceOnly: Boolean,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerImpl>,
) : suspend (CoroutineScope) -> Unit {
  // Inside withContext, windowProceedCoroutine's CoroutineScope receiver is the scope that
  // withContext creates, which carries the registry in its context.
  override suspend fun invoke(scope: CoroutineScope) {
    // The handler is built once per invoke from the same registry used as context below. It goes
    // to windowProceedCoroutine, which passes it on to mainThreadContinuation.proceed.
    val eventHandler = DesktopDockMainExitCodeEventHandlerClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1(eventHandlerRegistry)
    // withContext takes a CoroutineContext, so the registry acts as a context element that code
    // inside the block can look up. withContext returns only after the block completes, so invoke
    // finishes only when windowProceedCoroutine does.
    withContext(eventHandlerRegistry) {
      // Every field except eventHandlerRegistry is forwarded by name, one to one, and the new
      // handler takes the registry's place in the argument list.
      windowProceedCoroutine(
        mainThreadContinuation = mainThreadContinuation,
        windowManager = windowManager,
        eventHandler = eventHandler,
        fusApi = fusApi,
        startupStatistics = startupStatistics,
        shipScopeDeferred = shipScopeDeferred,
        localStorageCreationResult = localStorageCreationResult,
        dockMetadata = dockMetadata,
        dockPaths = dockPaths,
        env = env,
        localSettings = localSettings,
        httpClientApi = httpClientApi,
        shutdown = shutdown,
        keychain = keychain,
        desktopDock = desktopDock,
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
        recentShipsDeferred = recentShipsDeferred,
        args = args,
        normalizedArgs = normalizedArgs,
        runMode = runMode,
        workspaceOnly = workspaceOnly,
        filesToOpenDeferred = filesToOpenDeferred,
        protocolHandler = protocolHandler
      )
    }
  }
}
