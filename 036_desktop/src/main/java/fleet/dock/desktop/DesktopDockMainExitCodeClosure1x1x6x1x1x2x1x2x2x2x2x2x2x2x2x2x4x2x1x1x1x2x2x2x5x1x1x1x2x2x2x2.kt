/*
 * Runs one step of desktop dock startup as a suspend function value. Given a coroutine scope and a
 * deferred shell environment map, it starts an async job from env, builds a coroutine context
 * inside a traced span, then runs the remaining startup closure in that context. Most inputs are
 * held as Deferred values and passed on without being awaited, so each closure awaits only what it
 * needs. The context has to be built first, because withContext takes it as its first argument.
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
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.tracing.spannedScope
import fleet.util.async.use

import javax.net.ssl.TrustManager

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KFunction

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import elnovia.windowManagement.api.FileManager

/**
 * Constructor values are split between the two closures. dockPaths, httpClientApi,
 * localStorageCreationResult, shutdown and anonymizedMachineIdGenerator go to both, while env is
 * used only by the async job.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2(
  private val env: Deferred<ShellEnv>,
  private val dockPaths: Deferred<DockPaths>,
  private val localSettings: Deferred<Map<String, String>>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val shutdown: DockExit,
  private val keychain: Deferred<KeychainApi?>,
  private val supervisorShipApiContext: Deferred<CoroutineContext>,
  private val trustedPluginState: Deferred<LocalStorageState>,
  private val selectedThemeState: Deferred<SelectedThemeState>,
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
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerDesktop>,
) : suspend (CoroutineScope, Deferred<Map<String, String>>) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, shellEnvironmentDeferred: Deferred<Map<String, String>>) {
    // The job is started first and not awaited, so it runs concurrently. Its Deferred can then be
    // handed to the context builder as proxySettingsDeferred before it has finished.
    val job = scope.async(
      block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x1(env)
    )
    // The job is passed to the use helper, whose lambda receives it as proxySettingsDeferred. Both
    // of the following steps run inside that lambda.
    job.use { proxySettingsDeferred ->
      val mergedContext = spannedScope("mergedContext") {
        // The closure is invoked with the span's scope as its receiver, and its result becomes
        // mergedContext. It also receives the shell environment Deferred that the caller passed to
        // invoke.
        DesktopDockMainExitCodeMergedContextClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1(
          dockPaths,
          localSettings,
          shellEnvironmentDeferred,
          proxySettingsDeferred,
          httpClientApi,
          localStorageCreationResult,
          shutdown,
          keychain,
          supervisorShipApiContext,
          trustedPluginState,
          selectedThemeState,
          anonymizedMachineIdGenerator,
          fileManager,
          trustManagerDeferred,
          dockModuleLayersStorage,
        ).invoke(this)
      }
      // The final startup closure runs with mergedContext added to the current context. Because
      // withContext suspends until the block completes, invoke returns only after that closure
      // finishes.
      withContext(
        mergedContext,
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1(
          dockMetadata,
          dockPaths,
          httpClientApi,
          localStorageCreationResult,
          apiModuleLayer,
          dockVersion,
          machineId,
          regionUrlMapper,
          httpProxyConfigurationProvider,
          regionSettings,
          shutdown,
          shipScopeDeferred,
          recentShipsDeferred,
          anonymizedMachineIdGenerator,
          args,
          normalizedArgs,
          runMode,
          filesToOpenDeferred,
          protocolHandler,
        )
      )
    }
  }
}
