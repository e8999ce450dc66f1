/*
 * Adapts a body that expects a ShipLauncher into a block that takes a scope and a LocalFsd.
 */
package fleet.ship

import fleet.codecache.CodeCachePath
import fleet.codecache.ModuleLayerLoader
import fleet.common.license.LicenseClient
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipLauncher
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.dock.connectors.region.RegionSettings
import fleet.net.HttpClientApi
import fleet.rpc.core.Serialization

import io.ktor.client.HttpClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Holds everything ShipLauncherImpl needs except localFsd, which arrives only when the block is
 * invoked.
 */
internal class ShipLauncherProviderImplWithShipLauncherClosure2x2x1x2x2x1x1(
  val body: suspend CoroutineScope.(ShipLauncher) -> Unit,
  val shipBundle: ShipBundle,
  val httpClientFn: suspend () -> HttpClient,
  val codeCachePaths: List<CodeCachePath>,
  val fusMachinery: FusSendMachinery,
  val httpClientApi: HttpClientApi,
  val serialization: Serialization,
  val regionSettings: RegionSettings,
  val licenseClient: LicenseClient,
  val machineId: Deferred<String>,
  val versionString: String,
  val moduleLayerLoader: ModuleLayerLoader,
) : suspend (CoroutineScope, LocalFsd) -> Unit {
  override suspend fun invoke(p1: CoroutineScope, p2: LocalFsd) {
    // Each invocation builds a new ShipLauncherImpl bound to the given LocalFsd, so every ship
    // started through it uses that LocalFsd. body runs with the given scope, and the invocation
    // ends when body completes.
    body(p1, ShipLauncherImpl(
      shipBundle = shipBundle,
      httpClientFn = httpClientFn,
      codeCachePaths = codeCachePaths,
      fusMachinery = fusMachinery,
      httpClientApi = httpClientApi,
      serialization = serialization,
      regionSettings = regionSettings,
      licenseClient = licenseClient,
      machineId = machineId,
      versionString = versionString,
      localFsd = p2,
      moduleLayerLoader = moduleLayerLoader
    ))
  }
}
