/*
 * Starts the dock's networked stage inside a coroutine scope. It builds an HTTP client from proxy
 * settings and a trust manager, both awaited from deferred values. Inside that client it launches
 * a side job with the dock paths, then creates a region URL mapper for the selected region. The
 * final stage runs with that client, that mapper and the proxy provider. Test mode decides the
 * flag passed to withReportingRestrictions.
 */
package fleet.dock.impl

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.bootstrap.DockStartupStatistics
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.connectors.region.RegionSettings
import fleet.dock.impl.region.regionUrlMapper
import fleet.net.HttpProxyConfiguration
import fleet.net.withHttpClientApi
import fleet.preferences.isFleetTestMode
import fleet.util.async.async
import fleet.util.async.track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import javax.net.ssl.TrustManager

/**
 * Holds the values that invoke hands on to the nested closures; none of them is reassigned here.
 */
internal class ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1(
  private val proxySettings: Deferred<Map<String, String>>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockPaths: DockPaths,
  private val dockVersion: String,
  private val anonymizedMachineIdGenerator: (String, String) -> String,
  private val startupStatistics: DockStartupStatistics,
  private val args: Array<String>,
  private val distributionLayout: FleetDistributionLayout,
  private val apiModuleLayer: ModuleLayer,
  private val shutdown: DockExit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // one provider instance is shared by the HTTP client and everything started inside it
    val httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration = {
      HttpProxyConfiguration.readFromSettings(proxySettings.await())
    }
    // The trust manager is handed over still deferred, so it is not awaited at this point.
    withHttpClientApi(
      httpProxyConfigurationProvider,
      ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x1(trustManagerDeferred),
    ) { httpClientApi ->
      launch(block = ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x2x1(dockPaths))

      // The selected region id is read once, when the mapper is created.
      val regionSettings = RegionSettings()
      // Everything that needs the mapper runs inside use, so the final stage finishes before the
      // mapper's scope is left.
      regionUrlMapper(
        regionSettings.selectedRegionId,
        ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x2x2(httpClientApi)
      ).async().track("regionUrlMapper").use { regionUrlMapper ->
        withReportingRestrictions(
          !isFleetTestMode(),
          ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x2x3x1(
            dockPaths,
            httpClientApi,
            regionUrlMapper,
            dockVersion,
            anonymizedMachineIdGenerator,
            startupStatistics,
            args,
            distributionLayout,
            apiModuleLayer,
            httpProxyConfigurationProvider,
            shutdown
          )
        )
      }
    }
  }
}
