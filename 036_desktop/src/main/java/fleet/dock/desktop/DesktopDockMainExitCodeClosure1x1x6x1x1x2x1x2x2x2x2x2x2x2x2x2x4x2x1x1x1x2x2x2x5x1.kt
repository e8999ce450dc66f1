/*
 * Defines a suspendable startup step for the desktop dock that holds the main app's startup values
 * and runs the next step inside the window event loop. Calling it first waits for the window
 * manager, then starts the loop with the given event handler. Inside the loop, it builds a second
 * closure object from the remaining values and passes it to the lifecycle reporter as the Desktop
 * app type. Most values stay as unawaited deferreds, so later code resolves them itself.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.connectors.LifecycleReports
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.DockLifecycleReports
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.reporting.fus.api.FusApi
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.EventLoopContinuation
import javax.net.ssl.TrustManager
import kotlin.reflect.KFunction

/**
 * Only five constructor values are used here directly: the event loop continuation, the window
 * manager, the event handler, the FUS API and the startup statistics. The other twenty-five are
 * passed unchanged, in declaration order, to the next closure. The three CompletableDeferred
 * values are not completed here.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1(
  private val eventLoopContinuation: EventLoopContinuation,
  private val windowManager: Deferred<out WindowManager>,
  private val eventHandler: (Event<*>) -> EventHandlerResult,
  private val fusApi: FusApi,
  private val startupStatistics: DockStartupStatistics,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<out DockPaths>,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<out Map<String, String>>,
  private val httpClientApi: Deferred<out HttpClientApi>,
  private val shutdown: DockExit,
  private val keychain: Deferred<KeychainApi?>,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val fileManager: Deferred<out FileManager>,
  private val trustManagerDeferred: Deferred<out TrustManager>,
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

  // Runs the window event loop; the dock body is wrapped in app start/stop reporting.
  override suspend fun invoke(scope: CoroutineScope) {
    // Awaiting here means the event loop cannot start until the window manager deferred completes.
    // If that deferred fails, its exception is thrown at this point and no loop runs. No other
    // deferred is awaited at this stage.
    eventLoopContinuation.runEventLoop(
      windowManager.await(), eventHandler
    ) {
      // A new inner closure is built each time this block runs. It receives the forwarded values
      // by reference, so deferreds that are still pending stay pending.
      DockLifecycleReports.reportAppStartStop(
        fusApi,
        LifecycleReports.AppType.Desktop,
        startupStatistics,
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1(
          shipScopeDeferred,
          localStorageCreationResult,
          dockMetadata,
          dockPaths, env, localSettings,
          httpClientApi,
          shutdown,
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
          recentShipsDeferred,
          args,
          normalizedArgs,
          runMode,
          filesToOpenDeferred,
          protocolHandler
        )
      )
    }
  }
}
