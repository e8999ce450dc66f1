/*
 * Starts desktop dock startup work that can run in the background and hands everything to the next
 * startup stage. Local storage creation and keychain loading are each started as tracked
 * asynchronous tasks under the names "localStorage" and "keychain". The keychain task starts only
 * after local storage creation has begun. The final stage runs inside both `use` blocks and
 * receives the configuration, the normalized arguments and the local storage result.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.async.resourceOf
import fleet.util.async.track
import fleet.util.async.use
import java.nio.file.Path
import javax.net.ssl.TrustManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * A suspend function object that holds, as fields, the startup inputs the later stage needs. Many
 * of them are still-pending `Deferred` values, and the later stage is left to await them. `invoke`
 * forwards every field except `dockPaths` unchanged, and `dockPaths` goes to all three closures.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2(
  private val dockPaths: Deferred<DockPaths>,
  private val runMode: RunMode,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val reportingEnabled: Boolean,
  private val dockVersion: String,
  private val mainThread: MainThread,
  private val dockResources: DesktopDockResources,
  private val userHome: Path,
  private val args: Array<String>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val shutdown: DockExit,
  private val desktopDock: fleet.dock.desktop.DesktopDock,
  private val mainThreadContinuation: MainThread.MainThreadContinuation,
  private val startupStatistics: DockStartupStatistics,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<Map<String, String>>,
  private val distributionLayout: FleetDistributionLayout,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val machineId: Deferred<String>,
  private val httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration,
  private val workspaceOnly: Boolean,
) : suspend (CoroutineScope, Deferred<Array<String>>) -> Unit {
  /**
   * The two tasks are nested, so keychain loading overlaps local storage creation instead of
   * waiting for it. When `runMode` is not `RunMode.Default`, `takeIf` yields null and
   * `resourceOf(null)` is used instead. The next stage then always receives a keychain slot,
   * holding null outside default mode. `normalizedArgs` is passed on as a `Deferred` and is not
   * awaited here.
   */
  override suspend fun invoke(scope: CoroutineScope, normalizedArgs: Deferred<Array<String>>) {
    // create local storage in the background
    scope.async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x1(dockPaths)).track("localStorage").use { localStorageCreationResult ->
      // load keychain in the background (only in default run mode)
      val keychainResource = resource(DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x1(dockPaths))
      (keychainResource.takeIf { runMode is RunMode.Default } ?: resourceOf(null))
        .async()
        .track("keychain")
        .use(DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4(httpClientApi, reportingEnabled, dockPaths, dockVersion, mainThread, dockResources, userHome, args, normalizedArgs, shipScopeDeferred, recentShipsDeferred, localStorageCreationResult, dockMetadata, shutdown, runMode, desktopDock, mainThreadContinuation, startupStatistics, env, localSettings, distributionLayout, trustManagerDeferred, dockModuleLayersStorage, apiModuleLayer, machineId, httpProxyConfigurationProvider, workspaceOnly))
    }
  }
}
