/*
 * Runs one nested step of dock startup as a suspending function object that takes a coroutine
 * scope and a deferred trusted-plugin state. It first builds a resource from the local storage
 * creation result, starts it asynchronously and tracks it under the label "selected theme state".
 * Inside that resource's use block it starts an async job built from the shell environment. It
 * then passes that job to a closure built from every constructor value plus the trusted-plugin
 * state and the selected theme state. Most inputs stay Deferred, so the later closures decide when
 * to await them.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.LocalStorageState
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.async.track
import fleet.util.async.use
import kotlinx.coroutines.async
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.FileManager
import javax.net.ssl.TrustManager
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KFunction

/**
 * Constructor values are only stored and forwarded; this class awaits none of the Deferred values
 * itself, so building it never suspends on startup work.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2(
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val env: Deferred<ShellEnv>,
  private val dockPaths: Deferred<DockPaths>,
  private val localSettings: Deferred<Map<String, String>>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val shutdown: DockExit,
  private val keychain: Deferred<KeychainApi?>,
  private val supervisorShipApiContext: Deferred<CoroutineContext>,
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
) : suspend (CoroutineScope, Deferred<LocalStorageState>) -> Unit {
  // The order of nesting matters: the selected theme state exists only inside the outer use block,
  // so the env job and the final closure are nested within it to receive that value.
  override suspend fun invoke(scope: CoroutineScope, trustedPluginState: Deferred<LocalStorageState>) {
    // The env Deferred goes both to the inner async block and to the final closure, so each reads
    // the environment on its own rather than sharing a value produced here.
    resource(
      DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x1(localStorageCreationResult)
    ).async().track("selected theme state").use { selectedThemeState ->
      async(
        block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x1(env)
      ).use(
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2(
          env,
          dockPaths,
          localSettings,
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
          dockMetadata,
          apiModuleLayer,
          dockVersion,
          machineId,
          regionUrlMapper,
          httpProxyConfigurationProvider,
          regionSettings,
          shipScopeDeferred,
          recentShipsDeferred,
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
