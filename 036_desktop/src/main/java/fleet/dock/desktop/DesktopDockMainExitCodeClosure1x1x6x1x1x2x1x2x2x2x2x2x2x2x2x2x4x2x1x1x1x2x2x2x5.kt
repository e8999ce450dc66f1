/*
 * Packs the desktop dock's startup dependencies into a suspendable function value that other code
 * can invoke later. Most of these are still-pending deferred results or callbacks, and invoking
 * the value passes them along as given. The event handler registry is the exception: it is wrapped
 * in an event handler and also installed as a coroutine context element. The nested block then
 * runs inside that context, and the call suspends until the block finishes.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.connectors.region.RegionSettings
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
import elnovia.windowManagement.extensions.EventHandlerRegistryElement
import elnovia.windowManagement.extensions.EventHandlerRegistryImpl
import elnovia.windowManagement.extensions.EventLoopContinuation

/**
 * Acts as a function from CoroutineScope to Unit, so callers run it by calling it with a scope.
 * Its constructor holds every value that invoke forwards, including the raw args alongside the
 * still-pending normalizedArgs.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5(
  private val eventHandlerRegistry: EventHandlerRegistryImpl,
  private val eventLoopContinuation: EventLoopContinuation,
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
  private val keychain: Deferred<KeychainApi?>,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val fileManager: Deferred<FileManager>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration,
  private val regionSettings: RegionSettings,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerDesktop>,
) : suspend (CoroutineScope) -> Unit {
  // The scope argument is not used here. The nested block gets its own scope from withContext
  // instead. Any exception thrown by the block comes out of this call.
  override suspend fun invoke(scope: CoroutineScope) {
    // The handler is built from the registry before the context switch. The nested block therefore
    // receives the wrapped handler as an argument, while the registry itself reaches it only
    // through the EventHandlerRegistryElement in the coroutine context.
    val eventHandler = DesktopDockMainExitCodeEventHandlerClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1(eventHandlerRegistry)
    // the event loop runs inside the event handler registry's context
    withContext(
      EventHandlerRegistryElement(eventHandlerRegistry),
      DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1(
        eventLoopContinuation, windowManager, eventHandler, fusApi, startupStatistics, shipScopeDeferred, localStorageCreationResult,
        dockMetadata, dockPaths, env, localSettings, httpClientApi, shutdown, keychain, anonymizedMachineIdGenerator,
        fileManager, trustManagerDeferred, dockModuleLayersStorage, apiModuleLayer, dockVersion, machineId, regionUrlMapper,
        httpProxyConfigurationProvider, regionSettings, recentShipsDeferred, args, normalizedArgs, runMode, filesToOpenDeferred, protocolHandler,
      ),
    )
  }
}
