/*
 * Attempts to take exclusive hold of the HTTP API and, only if that succeeds, reads the dock
 * metadata and starts the dock API. All of this runs inside a state scope keyed by
 * trustedPluginsStateKey. Two unfinished deferreds, for ShipScope and RecentShips, go both to
 * withHttpApiExclusively and to the dockApiSetup object, linking the two calls. The caller's
 * coroutine context must carry a LocalStorage element.
 */
package fleet.dock.impl

import fleet.bundles.workspaceLayers
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.DockExit
import fleet.dock.api.LocalStorage
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.connectors.toShipLayerSelector
import fleet.dock.connectors.trustedPluginsStateKey
import fleet.dock.connectors.withState
import fleet.net.HttpClientApi
import fleet.net.HttpProxyConfiguration
import java.nio.file.Path
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x2x3x1x1x1x1x1(
  private val args: Array<String>,
  private val cacheDir: Path,
  private val httpClientApi: HttpClientApi,
  private val distributionLayout: FleetDistributionLayout,
  private val regionUrlMapper: Deferred<suspend (String) -> String>,
  private val apiModuleLayer: ModuleLayer,
  private val httpProxyConfigurationProvider: suspend CoroutineScope.() -> HttpProxyConfiguration,
  private val dockVersion: String,
  private val shutdown: DockExit,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // The !! throws NullPointerException if the scope's context has no LocalStorage. The state
    // value passed to the lambda is ignored.
    withState(localStorage = scope.coroutineContext[LocalStorage]!!, stateKey = trustedPluginsStateKey) { _ ->
      val shipScopeDeferred = CompletableDeferred<ShipScope>()
      val recentShipsDeferred = CompletableDeferred<RecentShips>()

      // The args array serves both as the CLI arguments and as the state value, which is wrapped
      // in an already-completed deferred.
      withHttpApiExclusively(cliArgs = args,
                             state = CompletableDeferred(value = args),
                             shipScopeDeferred = shipScopeDeferred,
                             recentShipsDeferred = recentShipsDeferred,
                             cacheDir = cacheDir,
                             httpClientApi = httpClientApi,
                             runMode = RunMode.Default,
                             fleetProtocolHandler = CompletableDeferred(value = FleetProtocolHandlerImpl())
      ) { exclusivity ->
        val metadata = when (exclusivity) {
          ExclusivityResult.SUCCESS -> readDockMetadata(distributionLayout)
          // No metadata is read, no dock API is started and no quit call is made on this branch.
          ExclusivityResult.REQUEST_SENT -> return@withHttpApiExclusively
          ExclusivityResult.FAILED -> {
            // The return after quit(1) keeps the code below from running if quit returns.
            shutdown.quit(1)
            return@withHttpApiExclusively
          }
        }
        // Suspends until the mapper is available; only the SUCCESS branch reaches this line.
        val resolvedRegionUrlMapper = regionUrlMapper.await()
        // The toSet call drops duplicate selectors produced from the workspace layers.
        val workspaceShipSelectors = workspaceLayers.map { it.toShipLayerSelector() }.toSet()

        withDockApi(
          dockProcessModuleLayer = apiModuleLayer,
          dockMetadata = metadata,
          regionUrlMapper = resolvedRegionUrlMapper,
          httpProxyConfigurationProvider = httpProxyConfigurationProvider,
          dockVersion = dockVersion,
          workspaceShipSelectors = workspaceShipSelectors,
          shipLayerLoader = ModuleLayerLoader.Companion.production(),
          dockApiSetup = ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x2x3x1x1x1x1x1x1x1x2(shipScopeDeferred,
                                                                                                  recentShipsDeferred,
                                                                                                  args,
                                                                                                  shutdown)
        )
      }
    }
  }
}
