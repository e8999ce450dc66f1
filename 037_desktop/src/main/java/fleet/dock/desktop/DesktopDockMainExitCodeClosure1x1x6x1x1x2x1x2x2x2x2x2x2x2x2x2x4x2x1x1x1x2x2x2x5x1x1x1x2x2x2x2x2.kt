/*
 * Acts as a suspending function object that takes a coroutine scope and a deferred proxy-settings
 * map, then runs two steps in a fixed order. First it hands the proxy settings and some of its
 * captured values to the merged-context closure. Then it passes a larger set of captured values to
 * a second closure, which runs under the context the first step produced. Some values, such as
 * dockPaths, httpClientApi, localStorageCreationResult, shutdown and anonymizedMachineIdGenerator,
 * go to both closures, so both steps see the same instances.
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
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import fleet.tracing.spannedScope

import javax.net.ssl.TrustManager

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KFunction

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext

import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.WindowManager

/**
 * Builds the merged coroutine context from the given proxy settings, then runs the dock main body inside it.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2(
  private val dockPaths: Deferred<DockPaths>,
  private val localSettings: Deferred<MutableMap<String, String>>,
  private val shellEnvironmentDeferred: Deferred<Map<String, String>>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val shutdown: DockExit,
  private val keychain: Deferred<KeychainApi>,
  private val supervisorShipApiContext: Deferred<CoroutineContext>,
  private val trustedPluginState: Deferred<LocalStorageState>,
  private val selectedThemeState: Deferred<SelectedThemeState>,
  private val desktopDock: DesktopDock,
  private val distributionLayout: FleetDistributionLayout,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val fileManager: Deferred<FileManager>,
  private val trustManagerDeferred: Deferred<TrustManager?>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val dockMetadata: Deferred<DockMetadata>,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: suspend (String) -> String,
  private val httpProxyConfigurationProvider: (suspend CoroutineScope.() -> HttpProxyConfiguration),
  private val regionSettings: RegionSettings,
  private val windowManager: Deferred<WindowManager>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val workspaceOnly: Boolean,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerImpl>
) : suspend (CoroutineScope, Deferred<Map<String, String>>) -> Unit {

  // Only the merged-context step receives proxySettingsDeferred. The second closure gets no proxy
  // settings map, though it does get httpProxyConfigurationProvider. The call returns only after
  // both steps have finished, because each one is awaited in turn.
  override suspend fun invoke(scope: CoroutineScope, proxySettingsDeferred: Deferred<Map<String, String>>) {
    // The context is built inside the block of spannedScope, labelled mergedContext. Whatever the
    // closure's invoke returns becomes the block's result, and that result is stored in
    // mergedContext.
    val mergedContext = spannedScope("mergedContext") {
      // The closure is given the scope of spannedScope's block as its argument, not the outer
      // scope parameter of invoke.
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
        desktopDock,
        distributionLayout,
        anonymizedMachineIdGenerator,
        fileManager,
        trustManagerDeferred,
        dockModuleLayersStorage
      ).invoke(this)
    }

    // withContext runs the second closure as its block, with mergedContext combined into the
    // caller's context, and suspends until that block completes. The second closure needs the
    // finished mergedContext before it can start, so these two steps cannot be reordered or run at
    // the same time.
    withContext(mergedContext, DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1(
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
      windowManager,
      shipScopeDeferred,
      recentShipsDeferred,
      anonymizedMachineIdGenerator,
      args,
      normalizedArgs,
      runMode,
      workspaceOnly,
      filesToOpenDeferred,
      protocolHandler
    ))
  }
}
