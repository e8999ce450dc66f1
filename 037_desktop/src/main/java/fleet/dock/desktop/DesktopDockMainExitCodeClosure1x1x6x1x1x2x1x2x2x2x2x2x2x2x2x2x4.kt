/*
 * Packages the dock's startup state into a suspendable function that takes a coroutine scope and a
 * deferred keychain. When it is invoked, it reads the selected region and opens a region URL
 * mapper that lives only inside a use block. It then runs a nested closure through
 * withReportingRestrictions. That closure gets almost every captured value, plus the keychain, the
 * mapper and the region settings. Most constructor values are never read here, only forwarded, so
 * a new dependency for the inner step must be threaded through this constructor too.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.DockModuleLayersStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.RunMode
import fleet.dock.impl.ShellEnv
import fleet.dock.impl.region.regionUrlMapper
import fleet.dock.impl.withReportingRestrictions
import fleet.dock.metadata.DockMetadata
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import java.nio.file.Path
import javax.net.ssl.TrustManager

/**
 * Builds the URL mapper for the selected region and runs the dock with it
 * under the reporting restrictions.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4(
  private val httpClientApi: Deferred<HttpClientApi>,
  private val reportingEnabled: Boolean,
  private val dockPaths: Deferred<DockPaths>,
  private val dockVersion: String,
  private val mainThread: MainThread,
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
) : suspend (CoroutineScope, Deferred<KeychainApi>) -> Unit {

  // The keychain comes in as a Deferred and is passed on without being awaited, so this step never
  // blocks on keychain availability. httpClientApi also stays deferred and reaches both the
  // mapper's closure and the inner closure.
  override suspend fun invoke(scope: CoroutineScope, keychain: Deferred<KeychainApi>) {
    // One RegionSettings instance per invocation supplies the selected region id to the mapper and
    // is also handed to the inner closure, so both work from the same settings object.
    val regionSettings = RegionSettings()
    // use closes the mapper once withReportingRestrictions returns or throws. Work that keeps
    // using the mapper after this call would therefore hold a closed mapper.
    regionUrlMapper(
      regionSettings.getSelectedRegionId(),
      DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x1(httpClientApi),
    ).use { regionUrlMapper ->
      withReportingRestrictions(
        reportingEnabled,
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1(
          dockPaths,
          httpClientApi,
          regionUrlMapper,
          dockVersion,
          mainThread,
          dockResources,
          userHome,
          args,
          normalizedArgs,
          shipScopeDeferred,
          recentShipsDeferred,
          localStorageCreationResult,
          dockMetadata,
          shutdown,
          runMode,
          desktopDock,
          mainThreadContinuation,
          startupStatistics,
          env,
          localSettings,
          keychain,
          distributionLayout,
          trustManagerDeferred,
          dockModuleLayersStorage,
          apiModuleLayer,
          machineId,
          httpProxyConfigurationProvider,
          regionSettings,
          workspaceOnly,
        ),
      )
    }
  }
}
