/*
 * Runs the next startup stage once a coroutine scope and a pending window manager are available.
 * Invoking it launches an eagerly started coroutine built from the user home path and tracked as
 * "fileManager". Inside the lambda given to that coroutine's use, it creates a lazily started
 * coroutine from the window manager, tracked as "protocolHandler". The closure handed to that
 * second use receives every captured value except the user home path, plus the window manager and
 * the file-manager value. Many inputs are still Deferred here and are forwarded without being
 * awaited, so nothing in this class waits on them.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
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
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.EventLoopContinuation

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1 : suspend (CoroutineScope, Deferred<WindowManager>) -> Unit {
  /**
   * Read only to build the file-manager coroutine's block; it is the one field not forwarded to
   * the inner closure.
   */
  private val userHome: Path
  private val args: Array<String>
  private val normalizedArgs: Deferred<Array<String>>
  /**
   * Passed on as CompletableDeferred rather than plain Deferred, so the receiving closure can
   * still complete it; the same holds for recentShipsDeferred.
   */
  private val shipScopeDeferred: CompletableDeferred<ShipScope>
  private val recentShipsDeferred: CompletableDeferred<RecentShips>
  private val dockPaths: Deferred<DockPaths>
  private val httpClientApi: Deferred<HttpClientApi>
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>
  private val dockMetadata: Deferred<DockMetadata>
  private val shutdown: DockExit
  private val runMode: RunMode
  private val desktopDock: DesktopDock
  private val eventLoopContinuation: EventLoopContinuation
  private val dockResources: DesktopDockResources
  private val fusApi: FusApi
  private val startupStatistics: DockStartupStatistics
  private val env: Deferred<ShellEnv>
  private val localSettings: Deferred<Map<String, String>>
  private val keychain: Deferred<KeychainApi?>
  /**
   * A function reference that is never called here; it is forwarded unchanged.
   */
  private val anonymizedMachineIdGenerator: KFunction<String>
  private val trustManagerDeferred: Deferred<TrustManager>
  private val dockModuleLayersStorage: DockModuleLayersStorage
  private val apiModuleLayer: ModuleLayer
  private val dockVersion: String
  private val machineId: Deferred<String>
  /**
   * Both suspend functions are only stored and forwarded; this class never calls them, so no
   * region mapping or proxy lookup happens during invoke.
   */
  private val regionUrlMapper: suspend (String) -> String
  private val httpProxyConfigurationProvider: suspend (CoroutineScope) -> HttpProxyConfiguration
  private val regionSettings: RegionSettings

  /**
   * Copies each argument into the field of the same name, with no checks and no awaiting; the
   * window manager is not among them because it arrives with each invoke call.
   */
  constructor(preset_userHome: Path, preset_args: Array<String>, preset_normalizedArgs: Deferred<Array<String>>, preset_shipScopeDeferred: CompletableDeferred<ShipScope>, preset_recentShipsDeferred: CompletableDeferred<RecentShips>, preset_dockPaths: Deferred<DockPaths>, preset_httpClientApi: Deferred<HttpClientApi>, preset_localStorageCreationResult: Deferred<LocalStorageCreationResult>, preset_dockMetadata: Deferred<DockMetadata>, preset_shutdown: DockExit, preset_runMode: RunMode, preset_desktopDock: DesktopDock, preset_eventLoopContinuation: EventLoopContinuation, preset_dockResources: DesktopDockResources, preset_fusApi: FusApi, preset_startupStatistics: DockStartupStatistics, preset_env: Deferred<ShellEnv>, preset_localSettings: Deferred<Map<String, String>>, preset_keychain: Deferred<KeychainApi?>, preset_anonymizedMachineIdGenerator: KFunction<String>, preset_trustManagerDeferred: Deferred<TrustManager>, preset_dockModuleLayersStorage: DockModuleLayersStorage, preset_apiModuleLayer: ModuleLayer, preset_dockVersion: String, preset_machineId: Deferred<String>, preset_regionUrlMapper: suspend (String) -> String, preset_httpProxyConfigurationProvider: suspend (CoroutineScope) -> HttpProxyConfiguration, preset_regionSettings: RegionSettings) : super() {
    userHome = preset_userHome
    args = preset_args
    normalizedArgs = preset_normalizedArgs
    shipScopeDeferred = preset_shipScopeDeferred
    recentShipsDeferred = preset_recentShipsDeferred
    dockPaths = preset_dockPaths
    httpClientApi = preset_httpClientApi
    localStorageCreationResult = preset_localStorageCreationResult
    dockMetadata = preset_dockMetadata
    shutdown = preset_shutdown
    runMode = preset_runMode
    desktopDock = preset_desktopDock
    eventLoopContinuation = preset_eventLoopContinuation
    dockResources = preset_dockResources
    fusApi = preset_fusApi
    startupStatistics = preset_startupStatistics
    env = preset_env
    localSettings = preset_localSettings
    keychain = preset_keychain
    anonymizedMachineIdGenerator = preset_anonymizedMachineIdGenerator
    trustManagerDeferred = preset_trustManagerDeferred
    dockModuleLayersStorage = preset_dockModuleLayersStorage
    apiModuleLayer = preset_apiModuleLayer
    dockVersion = preset_dockVersion
    machineId = preset_machineId
    regionUrlMapper = preset_regionUrlMapper
    httpProxyConfigurationProvider = preset_httpProxyConfigurationProvider
    regionSettings = preset_regionSettings
  }

  /**
   * p1 supplies the scope for the file-manager coroutine, and p2 is the window manager, which goes
   * to both the protocol-handler block and the final closure without being awaited here.
   */
  override suspend fun invoke(p1: CoroutineScope, p2: Deferred<WindowManager>) {
    val scope = p1
    val windowManager = p2
    // Default start means the file-manager block is scheduled at once, so it can run alongside the
    // protocol-handler setup; the inner steps sit in the lambda given to use, whose fileManager
    // parameter is what the final closure receives.
    scope.async(
      block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x1(userHome)
    ).track("fileManager").use { fileManager ->
      // The protocol handler is started lazily
      async(
        start = CoroutineStart.LAZY,
        block = DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x1(windowManager)
      ).track("protocolHandler").use(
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
          desktopDock,
          eventLoopContinuation,
          windowManager,
          dockResources,
          fusApi,
          startupStatistics,
          env,
          localSettings,
          keychain,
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
        )
      )
    }
  }
}
