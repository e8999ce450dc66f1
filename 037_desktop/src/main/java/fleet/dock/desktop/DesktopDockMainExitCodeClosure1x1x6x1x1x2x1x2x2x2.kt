/*
 * Sets up the dock's networking and then hands it, with every startup value this class holds, to
 * the next startup stage. The shell environment is computed from the distribution layout and feeds
 * an HTTP proxy configuration provider. That provider and a lazily started trust manager build the
 * HTTP client API. The client, environment, trust manager and proxy provider then go, with the
 * captured arguments, into the closure that continues startup.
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
import fleet.dock.metadata.DockMetadata
import fleet.net.httpClientApi
import fleet.util.async.async
import fleet.util.async.track
import fleet.util.async.use
import java.nio.file.Path
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Keeps no state of its own and reads its fields only to pass them on. This includes the two
 * CompletableDeferred values, which it neither completes nor awaits.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2(
  private val distributionLayout: FleetDistributionLayout,
  private val args: Array<String>,
  private val dockPaths: Deferred<DockPaths>,
  private val runMode: RunMode,
  private val reportingEnabled: Boolean,
  private val dockVersion: String,
  private val mainThread: MainThread,
  private val dockResources: DesktopDockResources,
  private val userHome: Path,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val shutdown: DockExit,
  private val dock: DesktopDock,
  private val mainThreadContinuation: MainThread.MainThreadContinuation,
  private val startupStatistics: DockStartupStatistics,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val workspaceOnly: Boolean,
) : suspend (CoroutineScope, Deferred<Map<String, String>>) -> Unit {

  // Shell environment, trust manager and HTTP client are started in turn, each kept running while the next stage runs.
  override suspend fun invoke(scope: CoroutineScope, localSettings: Deferred<Map<String, String>>) {
    // The environment deferred uses the default start, so its work can overlap with the set-up
    // below. Its result feeds both the proxy provider and the next stage.
    scope.async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x1(distributionLayout)).track("shellEnv").use { env ->
      async(start = CoroutineStart.LAZY, block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x1()).track("trust manager").use { trustManagerDeferred ->
        val httpProxyConfigurationProvider = DesktopDockMainExitCodeHttpProxyConfigurationProviderClosure1x1x6x1x1x2x1x2x2x2x2x2x1(env)
        // The trust manager deferred above is lazy, so its block runs only once something starts
        // or awaits it. Here it is only handed to the client closure and the next stage. The same
        // proxy provider instance goes to both the client and the next stage.
        httpClientApi(
          httpProxyConfigurationProvider,
          DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x1(trustManagerDeferred),
        ).async().track("httpClientApi").use(
          DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2(
            args,
            dockPaths,
            runMode,
            reportingEnabled,
            dockVersion,
            mainThread,
            dockResources,
            userHome,
            shipScopeDeferred,
            recentShipsDeferred,
            dockMetadata,
            shutdown,
            dock,
            mainThreadContinuation,
            startupStatistics,
            env,
            localSettings,
            distributionLayout,
            trustManagerDeferred,
            dockModuleLayersStorage,
            apiModuleLayer,
            httpProxyConfigurationProvider,
            workspaceOnly
          )
        )
      }
    }
  }
}
