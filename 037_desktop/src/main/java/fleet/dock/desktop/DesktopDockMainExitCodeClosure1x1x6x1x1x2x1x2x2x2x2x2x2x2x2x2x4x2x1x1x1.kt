/*
 * Forms one stage in a chain of suspend closure objects that carries the desktop startup
 * dependencies forward. The constructor only stores values, many of them Deferreds still being
 * computed elsewhere, and nothing in this class awaits any of them. When invoked with a scope and
 * a pending window manager, it launches one child coroutine built from userHome, labels it
 * "fileManager" through track, and forwards every stored value plus the window manager to the next
 * stage. The two CompletableDeferred fields are passed on untouched, so completing them is left to
 * later stages.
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
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.reporting.fus.api.FusApi
import fleet.util.async.track
import fleet.util.async.use

import java.nio.file.Path

import javax.net.ssl.TrustManager

import kotlin.reflect.KFunction

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import elnovia.windowManagement.api.WindowManager

// Starts the file manager for the given window manager and runs the rest of the startup while it is tracked.
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1(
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
  private val dock: DesktopDock,
  private val mainThreadContinuation: MainThread.MainThreadContinuation,
  private val dockResources: DesktopDockResources,
  private val fusApi: FusApi,
  private val startupStatistics: DockStartupStatistics,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<Map<String, String>>,
  private val keychain: Deferred<KeychainApi>,
  private val distributionLayout: FleetDistributionLayout,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: suspend (host: String) -> (String),
  private val httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration,
  private val regionSettings: RegionSettings,
  private val workspaceOnly: Boolean,
) : suspend (CoroutineScope, Deferred<WindowManager>) -> Unit {
  // The window manager arrives as a Deferred and is never awaited here; it is forwarded unresolved
  // as the first constructor argument of the next stage. Since the body is a single
  // track(...).use(...) call, how long this method suspends depends on that call, not on the
  // window manager.
  override suspend fun invoke(scope: CoroutineScope, windowManager: Deferred<WindowManager>) {
    // async without a start argument uses the default start, so this coroutine is scheduled at
    // once and can run concurrently with the next stage; its block is given only userHome. The
    // next stage is built with positional arguments, so any change to its parameter list must be
    // mirrored here in the same order, with windowManager first and userHome left out.
    track(scope.async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x1(userHome)), "fileManager").use(
      DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2(
        windowManager,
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
        dock,
        mainThreadContinuation,
        dockResources,
        fusApi,
        startupStatistics,
        env,
        localSettings,
        keychain,
        distributionLayout,
        anonymizedMachineIdGenerator,
        trustManagerDeferred,
        dockModuleLayersStorage,
        apiModuleLayer,
        dockVersion,
        machineId,
        regionUrlMapper,
        httpProxyConfigurationProvider,
        regionSettings,
        workspaceOnly,
      )
    )
  }
}
