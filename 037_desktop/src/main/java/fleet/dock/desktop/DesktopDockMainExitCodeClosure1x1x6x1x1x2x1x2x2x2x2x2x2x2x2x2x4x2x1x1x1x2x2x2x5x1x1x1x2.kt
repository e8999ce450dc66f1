/*
 * Continues the desktop dock's startup as one link in a chain of closures: it holds the startup
 * dependencies, most of them still Deferred values, and forwards them unchanged to the next
 * closure. It opens two async resources, each built from the local storage creation result and
 * tagged with a track label, with one nested inside the other. The trusted plugins state from the
 * outer resource goes into the next closure's constructor. That closure is then handed to the
 * inner use call, which is where the selected theme state is available. No Deferred is awaited
 * here, so this step is not held up by dependencies that are not ready yet.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.RecentShips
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
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.async.track

import javax.net.ssl.TrustManager

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KFunction

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

/**
 * Runs as a suspend function of a coroutine scope and a deferred supervisor context for ship APIs.
 * The constructor takes every value the later startup steps need, and invoke forwards them all
 * plus the two invoke-time values in a single constructor call. Adding a dependency further down
 * the chain therefore means threading it through this parameter list too.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2(
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val env: Deferred<ShellEnv>,
  private val dockPaths: Deferred<DockPaths>,
  private val localSettings: Deferred<Map<String, String>>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val shutdown: DockExit,
  private val keychain: Deferred<KeychainApi>,
  private val desktopDock: DesktopDock,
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
) : suspend (CoroutineScope, Deferred<CoroutineContext>) -> Unit {

  // Loads the trusted plugins state, then the selected theme state, and runs the rest of startup inside both.
  override suspend fun invoke(scope: CoroutineScope, supervisorShipApiContext: Deferred<CoroutineContext>) {
    // The theme resource is opened only inside the trusted plugins block, so its use returns
    // before the outer block ends. The next constructor call uses positional arguments, so their
    // order must match that class's parameter list, with supervisorShipApiContext and
    // trustedPluginState placed right after keychain.
    resource(
      DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x1(localStorageCreationResult)
    ).async().track("trusted plugins state").use { trustedPluginState ->
      resource(
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x1(localStorageCreationResult)
      ).async().track("selected theme state").use(
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2(
          env,
          dockPaths,
          localSettings,
          httpClientApi,
          localStorageCreationResult,
          shutdown,
          keychain,
          supervisorShipApiContext,
          trustedPluginState,
          desktopDock,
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
