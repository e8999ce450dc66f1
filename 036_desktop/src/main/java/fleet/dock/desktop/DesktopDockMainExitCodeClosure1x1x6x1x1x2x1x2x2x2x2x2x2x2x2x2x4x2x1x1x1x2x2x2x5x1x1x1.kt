/*
 * Acts as a suspending function over a coroutine scope that nests two tracked resources and then
 * passes the remaining dock startup to one more closure. The constructor only stores deferred
 * values, settings and callbacks, and invoke forwards them unchanged to three closures: one for
 * the supervisor ship API, one for the trusted plugins state and a final one. The storage-creation
 * result goes to all three closures, and the ship scope deferred goes to both the first and the
 * last, so each sees the same completion. The order is fixed: the final closure can be built only
 * after the supervisor context exists.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.KeychainApi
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

import javax.net.ssl.TrustManager

import kotlin.reflect.KFunction

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

import elnovia.windowManagement.api.FileManager

/**
 * Starts the supervisor ship API resource, then the trusted plugins state resource inside it,
 * and runs the rest of the dock while both are in use.
 */
internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1(
  private val shipScopeDeferred: CompletableDeferred<ShipScope>,
  private val localStorageCreationResult: Deferred<LocalStorageCreationResult>,
  private val dockMetadata: Deferred<DockMetadata>,
  private val dockPaths: Deferred<DockPaths>,
  private val env: Deferred<ShellEnv>,
  private val localSettings: Deferred<Map<String, String>>,
  private val httpClientApi: Deferred<HttpClientApi>,
  private val shutdown: DockExit,
  private val keychain: Deferred<KeychainApi?>,
  private val anonymizedMachineIdGenerator: KFunction<String>,
  private val fileManager: Deferred<FileManager>,
  private val trustManagerDeferred: Deferred<TrustManager>,
  private val dockModuleLayersStorage: DockModuleLayersStorage,
  private val apiModuleLayer: ModuleLayer,
  private val dockVersion: String,
  private val machineId: Deferred<String>,
  private val regionUrlMapper: (suspend (String) -> String),
  private val httpProxyConfigurationProvider: (suspend CoroutineScope.() -> HttpProxyConfiguration),
  private val regionSettings: RegionSettings,
  private val recentShipsDeferred: CompletableDeferred<RecentShips>,
  private val args: Array<String>,
  private val normalizedArgs: Deferred<Array<String>>,
  private val runMode: RunMode,
  private val filesToOpenDeferred: CompletableDeferred<List<String>>,
  private val protocolHandler: Deferred<FleetProtocolHandlerDesktop>,
) : suspend (CoroutineScope) -> Unit {
  // Builds the outer resource first, so everything after it runs inside that resource's use block.
  override suspend fun invoke(scope: CoroutineScope) {
    // Starting the supervisor resource needs only four of the deferreds, and the string given to
    // track labels the resource.
    val supervisorShipApi = resource(
      DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x1(
        shipScopeDeferred,
        localStorageCreationResult,
        dockMetadata,
        dockPaths)
    ).async().track("supervisorShipApi")

    // The context received here is the only new value the final closure takes besides the
    // constructor inputs. Opening the plugins state inside this block keeps it nested within the
    // supervisor resource.
    supervisorShipApi.use { supervisorShipApiContext ->
      val trustedPluginsState = resource(
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x1(localStorageCreationResult)
      ).async().track("trusted plugins state")
      // The final closure is passed to use as its body, so it runs while the trusted plugins state
      // is in use. It receives every remaining constructor input together with the supervisor
      // context.
      trustedPluginsState.use(
        DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2(
          localStorageCreationResult,
          env,
          dockPaths,
          localSettings,
          httpClientApi,
          shutdown,
          keychain,
          supervisorShipApiContext,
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
