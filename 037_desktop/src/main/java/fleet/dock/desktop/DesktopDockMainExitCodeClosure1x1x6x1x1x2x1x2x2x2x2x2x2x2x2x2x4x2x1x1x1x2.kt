/*
 * Forms the stage after the file-manager one: it receives the file manager as a Deferred, creates
 * a lazily started coroutine from the window manager, labels it "protocolHandler" through track,
 * and passes everything on to the following stage. Its stored values match the previous stage
 * except that windowManager replaces userHome, and the incoming fileManager is added to what it
 * forwards. In the forwarded list, windowManager and fileManager sit mid-list rather than in this
 * constructor's order. Any reordering must therefore follow the next stage's constructor, not this
 * one's.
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

import javax.net.ssl.TrustManager

import kotlin.reflect.KFunction

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

// Lazily starts the protocol handler and runs the rest of the startup while it is tracked.
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2(
  private val windowManager: Deferred<WindowManager>,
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
) : suspend (CoroutineScope, Deferred<FileManager>) -> Unit {
  // fileManager is not awaited here. It is handed on still pending, so any wait on it happens in
  // later code.
  override suspend fun invoke(scope: CoroutineScope, fileManager: Deferred<FileManager>) {
    // CoroutineStart.LAZY means the protocol-handler coroutine does not run when it is created; it
    // begins only once something starts or awaits its Deferred. Here that can happen only through
    // track or use, because the Deferred is stored nowhere else. Unlike the eager file-manager
    // coroutine one stage earlier, dropping LAZY would start it at once, concurrently with the
    // next stage. The block receives windowManager, and the next stage receives the same
    // windowManager directly, so both hold the same pending Deferred.
    track(scope.async(start = CoroutineStart.LAZY, block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x1(windowManager)), "protocolHandler").use(
      DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2(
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
        windowManager,
        mainThreadContinuation,
        dockResources,
        fusApi,
        startupStatistics,
        env,
        localSettings,
        keychain,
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
        workspaceOnly,
      )
    )
  }
}
