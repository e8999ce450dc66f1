/*
 * Runs one step of desktop dock startup as a suspend function object. It launches argument
 * normalization and local storage loading as tracked async tasks. The storage task is started only
 * inside the block that receives the normalized arguments. Both results, together with the
 * captured startup dependencies, go to the next closure. Most dependencies arrive as Deferred
 * values and are passed through here without being awaited.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.util.async.track
import fleet.util.async.use
import java.nio.file.Path
import javax.net.ssl.TrustManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import elnovia.windowManagement.extensions.EventLoopContinuation

/**
 * Holds the startup inputs captured by the caller; an instance is invoked with a coroutine scope
 * and a deferred machine id, which this step forwards without awaiting.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2(
  private val args: Array<String>,
  private val dockPaths: Deferred<DockPaths>,
  private val runMode: RunMode,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val reportingEnabled: Boolean,
  private val dockVersion: String,
  private val dockResources: DesktopDockResources,
  private val userHome: Path,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val shutdown: DockExit,
  private val desktopDock: DesktopDock,
  private val eventLoopContinuation: EventLoopContinuation,
  private val startupStatistics: DockStartupStatistics,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<Map<String, String>>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration,
) : suspend (CoroutineScope, Deferred<String>) -> Unit {
  // Resolves the program arguments, then the local storage, before the rest of the startup runs.
  override suspend fun invoke(scope: CoroutineScope, machineId: Deferred<String>) {
    // The task is built from the raw args, and the label "getProgramArguments" names it for
    // startup tracking.
    val programArguments = scope.async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x1(args)).track("getProgramArguments")
    // normalizedArgs is this task's result; the next closure receives it alongside the raw args,
    // so both forms stay available downstream.
    programArguments.use { normalizedArgs ->
      val localStorage = async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x1(dockPaths)).track("localStorage")
      // Every field plus normalizedArgs and machineId is passed positionally into the next
      // closure, so adding or reordering a parameter there needs the same change here.
      localStorage.use(
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2(
          dockPaths,
          runMode,
          httpClientApi,
          reportingEnabled,
          dockVersion,
          dockResources,
          userHome,
          args,
          normalizedArgs,
          shipScopeDeferred,
          recentShipsDeferred,
          dockMetadata,
          shutdown,
          desktopDock,
          eventLoopContinuation,
          startupStatistics,
          env,
          localSettings,
          trustManagerDeferred,
          dockModuleLayersStorage,
          apiModuleLayer,
          machineId,
          httpProxyConfigurationProvider,
        )
      )
    }
  }
}
