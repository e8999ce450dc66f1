/*
 * Runs one stage of the desktop dock's startup as a suspend function value: given a scope and a
 * pending theme state, it launches two background tasks built from the shell environment and then
 * hands control to a further stage. The class only carries its inputs, mostly pending Deferred
 * values, and never awaits any of them itself. The environment feeds both background tasks, while
 * every other field, plus the theme state and the value the first use block supplies, passes
 * unchanged to the final stage. The nesting fixes the order: the second task starts only inside
 * the first task's use block, and the final stage runs only inside the second's.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.LocalStorageState
import fleet.dock.api.RecentShips
import fleet.dock.api.SelectedThemeState
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.FleetProtocolHandlerImpl
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.util.async.use

import javax.net.ssl.TrustManager

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KFunction

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

/**
 * Implementing the suspend function type lets callers invoke an instance like a lambda. Fields are
 * forwarded rather than read, so giving the final stage a new dependency means adding a
 * constructor parameter here and passing it on in invoke.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2(
  private val env: Deferred<ShellEnv>,
  private val dockPaths: Deferred<DockPaths>,
  private val localSettings: Deferred<Map<String, String>>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val shutdown: DockExit,
  private val keychain: Deferred<KeychainApi>,
  private val supervisorShipApiContext: Deferred<CoroutineContext>,
  private val trustedPluginState: Deferred<LocalStorageState>,
  private val dock: DesktopDock,
  private val distributionLayout: FleetDistributionLayout,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val fileManager: Deferred<FileManager>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val dockMetadata: Deferred<DockMetadata>,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration,
  private val regionSettings: RegionSettings,
  private val windowManager: Deferred<WindowManager>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val workspaceOnly: Boolean,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerImpl>,
) : suspend (CoroutineScope, Deferred<SelectedThemeState>) -> Unit {

  // selectedThemeState is not awaited here, only passed to the final stage, so the theme may still
  // be loading while this runs.
  override suspend fun invoke(scope: CoroutineScope, selectedThemeState: Deferred<SelectedThemeState>) {
    // Each step is started in the background and kept alive while the following steps run.
    val shellEnvJob = scope.async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x1(env))
    // The value this lambda receives, not env itself, is what the final stage gets as its shell
    // environment.
    shellEnvJob.use { shellEnvironmentDeferred ->
      val job = async(block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x1(env))
      // This async has no explicit receiver, so it runs in the CoroutineScope the enclosing use
      // lambda provides as receiver. Its block still reads env, not the first task's result. The
      // final stage's arguments are positional and must follow its constructor order:
      // shellEnvironmentDeferred sits third and selectedThemeState after trustedPluginState.
      // Swapping two arguments of the same type would still compile.
      job.use(
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2(
          dockPaths,
          localSettings,
          shellEnvironmentDeferred,
          httpClientApi,
          localStorageCreationResult,
          shutdown,
          keychain,
          supervisorShipApiContext,
          trustedPluginState,
          selectedThemeState,
          dock,
          distributionLayout,
          anonymizedMachineIdGenerator,
          fileManager,
          trustManagerDeferred,
          dockModuleLayersStorage,
          dockMetadata,
          apiModuleLayer,
          dockVersion,
          machineId,
          regionUrlMapper,
          httpProxyConfigurationProvider,
          regionSettings,
          windowManager,
          shipScopeDeferred,
          recentShipsDeferred,
          args,
          normalizedArgs,
          runMode,
          workspaceOnly,
          filesToOpenDeferred,
          protocolHandler,
        )
      )
    }
  }
}
