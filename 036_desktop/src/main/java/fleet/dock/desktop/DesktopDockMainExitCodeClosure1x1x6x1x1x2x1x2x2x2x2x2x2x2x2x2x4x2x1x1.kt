/*
 * Supplies a window manager to the desktop dock startup and then passes every startup input on to
 * the next stage. The invoke method builds a resource that picks its window manager from the
 * "elnovia.render.mode" system property. It starts that resource with async, registers it through
 * track under the name "windowManager", and hands it through use to a nested closure. That closure
 * gets the same captured values as this class, in a different order, plus the FusApi given to
 * invoke.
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
import fleet.tracing.span
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.async.track
import java.nio.file.Path
import javax.net.ssl.TrustManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlin.reflect.KFunction
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.EventLoopContinuation
import elnovia.windowManagement.impl.FakeWindowManager
import elnovia.windowManagement.impl.skiko.AwtSkikoWindowManager

/**
 * Most constructor values are only stored and forwarded. dockResources is also read directly, for
 * window manager init and for the headless library path.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1(
  private val dockResources: DesktopDockResources,
  private val userHome: Path,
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
  private val startupStatistics: DockStartupStatistics,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<Map<String, String>>,
  private val keychain: Deferred<KeychainApi?>,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val httpProxyConfigurationProvider: suspend (CoroutineScope) -> HttpProxyConfiguration,
  private val regionSettings: RegionSettings,
) : suspend (CoroutineScope, FusApi) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, fusApi: FusApi) {
    // The property is read once, and its value decides which manager reaches cc. If the property
    // is missing (null), it matches neither branch, so startup fails through error instead of
    // falling back to a default mode.
    val windowManager = track(resource<WindowManager> { cc ->
      when (val renderMode = System.getProperty("elnovia.render.mode")) {
        "skiko" -> {
          // let only binds the AwtSkikoWindowManager object to a local name. Init runs inside a
          // "windowManager.init" span before the warmup is launched.
          AwtSkikoWindowManager.let { windowManager ->
            span("windowManager.init", block = DesktopDockMainExitCodeWindowManagerClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x1x1(dockResources, windowManager, fusApi))
            // Warm up the window manager in the background without blocking startup.
            launch(Dispatchers.IO) {
              // runInterruptible runs the warmup block on the IO thread and interrupts that thread
              // if the coroutine is cancelled, so a blocking warmup can be stopped.
              runInterruptible {
                // Warmup gets only the window manager, not dockResources or fusApi, unlike the
                // init closure above.
                span("windowManager.warmup", block = DesktopDockMainExitCodeWindowManagerClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x1x2x1x1(windowManager))
              }
            }
            // cc receives the manager as soon as launch returns, so callers do not wait for
            // warmup, which may still be running.
            cc(windowManager)
          }
        }
        "headless" -> {
          // The headless manager needs only the skiko library directory as a string, and this
          // branch starts no warmup.
          FakeWindowManager.init(dockResources.skikoLibraryDirectory.toString())
          cc(FakeWindowManager)
        }
        else -> error("Unsupported elnovia.render.mode: \"$renderMode")
      }
    }.async(), "windowManager")
    // use hands the tracked window manager to the closure, which carries every captured dependency
    // onward along with dockResources and fusApi.
    windowManager.use(
      DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1(
        userHome,
        args,
        normalizedArgs,
        shipScopeDeferred,
        recentShipsDeferred,
        dockPaths,
        httpClientApi,
        localStorageCreationResult,
        dockMetadata,
        shutdown,
        runMode,
        desktopDock,
        eventLoopContinuation,
        dockResources,
        fusApi,
        startupStatistics,
        env,
        localSettings,
        keychain,
        anonymizedMachineIdGenerator,
        trustManagerDeferred,
        dockModuleLayersStorage,
        apiModuleLayer,
        dockVersion,
        machineId,
        regionUrlMapper,
        httpProxyConfigurationProvider,
        regionSettings,
      )
    )
  }
}
