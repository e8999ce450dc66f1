/*
 * Acts as a suspend function object that resolves the caches directory and then nests three
 * wrappers before handing off: main FUS reporting, the AI FUS allowed-state flow, and server
 * start/stop reporting. Inside all of them it opens local storage and runs the next closure. The
 * same cacheDir, httpClientApi, regionUrlMapper and dockVersion are shared with both FUS setup and
 * that inner closure.
 */
package fleet.dock.impl

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.connectors.DockPathKeys
import fleet.dock.connectors.LifecycleReports
import fleet.dock.connectors.fus.aiFusAllowedStateFlow
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Runs the server dock inside main FUS reporting, AI FUS state, start/stop reporting and local storage.
internal class ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x2x3x1(
  private val dockPaths: DockPaths,
  private val httpClientApi: HttpClientApi,
  private val regionUrlMapper: Deferred<suspend (String) -> String>,
  private val dockVersion: String,
  private val anonymizedMachineIdGenerator: (String, String) -> String,
  private val startupStatistics: DockStartupStatistics,
  private val args: Array<String>,
  private val distributionLayout: FleetDistributionLayout,
  private val apiModuleLayer: ModuleLayer,
  private val httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration,
  private val shutdown: DockExit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // A missing caches path fails here with IllegalArgumentException, before any reporting or
    // storage is started.
    val cacheDir = requireNotNull(dockPaths.getPath(DockPathKeys.cachesPath)) { "caches path is not set" }

    // The deferred region mapper is awaited first, so FUS setup is held until that mapper is
    // ready.
    withMainFus(
      cachesPath = cacheDir,
      httpClientApi = httpClientApi,
      regionUrlMapper = regionUrlMapper.await(),
      dockVersion = dockVersion,
      anonymizedMachineIdGenerator = anonymizedMachineIdGenerator,
    ) { _ ->
      withFusAllowedStateFlow(aiFusAllowedStateFlow) { _ ->
        DockLifecycleReports.reportAppStartStop(
          appType = LifecycleReports.AppType.Server,
          startupStatistics = startupStatistics,
        ) {
          // Runs inside reportAppStartStop, so everything done in local storage and the inner
          // closure happens within the Server lifecycle report.
          LocalStorage.inDirectory(
            localStoragePath(dockPaths),
            ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x2x3x1x1x1x1x1(
              args,
              cacheDir,
              httpClientApi,
              distributionLayout,
              regionUrlMapper,
              apiModuleLayer,
              httpProxyConfigurationProvider,
              dockVersion,
              shutdown,
            ),
          )
        }
      }
    }
  }
}
