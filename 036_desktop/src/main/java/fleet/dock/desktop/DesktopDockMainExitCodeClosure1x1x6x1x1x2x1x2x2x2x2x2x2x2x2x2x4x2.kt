/*
 * Implements a suspending function value that takes a coroutine scope and a region URL mapper,
 * then starts the main FUS session under reporting restrictions. The constructor captures startup
 * state, much of it as Deferred values. invoke forwards every field except reportingEnabled, plus
 * the mapper and a machine-id generator, to a nested function object that it hands to withMainFus.
 * Only the dock paths and the HTTP client are awaited here; the other Deferred values are passed
 * on still pending.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.connectors.DockPathKeys
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.impl.fus.MachineIdManager
import fleet.dock.impl.withMainFus
import fleet.dock.impl.withReportingRestrictions
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration

import java.nio.file.Path

import javax.net.ssl.TrustManager

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

import elnovia.windowManagement.extensions.EventLoopContinuation

/**
 * Because the class implements the suspend function type, an instance can be passed wherever a
 * lambda of that shape is expected.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2(
  private val reportingEnabled: Boolean,
  private val dockPaths: Deferred<DockPaths>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val dockVersion: String,
  private val dockResources: DesktopDockResources,
  private val userHome: Path,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val shutdown: DockExit,
  private val runMode: RunMode,
  private val desktopDock: DesktopDock,
  private val eventLoopContinuation: EventLoopContinuation,
  private val startupStatistics: DockStartupStatistics,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<Map<String, String>>,
  private val keychain: Deferred<KeychainApi?>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val machineId: Deferred<String>,
  private val httpProxyConfigurationProvider: suspend (CoroutineScope) -> HttpProxyConfiguration,
  private val regionSettings: RegionSettings,
) : suspend (CoroutineScope, suspend (String) -> String) -> Unit {

  /**
   * The same regionUrlMapper goes to withMainFus directly and is also captured by the nested
   * object, so both use one mapping.
   */
  override suspend fun invoke(scope: CoroutineScope, regionUrlMapper: suspend (String) -> String) {
    // Everything below runs inside this wrapper, so reportingEnabled governs the whole session.
    // The Deferred values for dockPaths and httpClientApi are awaited in here. If the caches path
    // is absent, the !! throws NullPointerException before withMainFus is called.
    withReportingRestrictions(reportingEnabled) {
      // This is a function reference, not a computed ID. withMainFus and the nested object receive
      // the same generator, and each decides when to call it.
      val anonymizedMachineIdGenerator = MachineIdManager::getAnonymizedMachineId

      // Runs the main FUS session rooted in the dock caches directory
      withMainFus(
        dockPaths.await().getPath(DockPathKeys.cachesPath)!!,
        httpClientApi.await(),
        regionUrlMapper,
        dockVersion,
        anonymizedMachineIdGenerator,
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1(
          dockResources,
          userHome,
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
          startupStatistics,
          env,
          localSettings,
          keychain,
          anonymizedMachineIdGenerator,
          trustManagerDeferred,
          dockModuleLayersStorage,
          apiModuleLayer,
          dockVersion,
          machineId,
          regionUrlMapper,
          httpProxyConfigurationProvider,
          regionSettings,
        ),
      )
    }
  }
}
