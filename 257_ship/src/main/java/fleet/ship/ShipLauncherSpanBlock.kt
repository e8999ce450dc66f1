/*
 * Wraps one ship launch in a tracing scope named after the ship type and id, then hands all its
 * values to ShipLauncherLaunchBlock.
 */
package fleet.ship

import fleet.codecache.CodeCachePath
import fleet.codecache.ModuleLayerLoader
import fleet.common.license.LicenseClient
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipType
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.dock.connectors.region.RegionSettings
import fleet.net.HttpClientApi
import fleet.rpc.core.Serialization
import fleet.tracing.spannedScope

import io.ktor.client.HttpClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Per-launch holder created by ShipLauncherImpl.withShip. It keeps no state beyond its constructor
 * values.
 */
internal class ShipLauncherSpanBlock(
  val shipType: ShipType,
  val shipId: ShipId,
  val shipBundle: ShipBundle,
  val httpClientFn: suspend () -> HttpClient,
  val codeCachePaths: List<CodeCachePath>,
  val fusMachinery: FusSendMachinery,
  val httpClientApi: HttpClientApi,
  val serialization: Serialization,
  val regionSettings: RegionSettings,
  val licenseClient: LicenseClient,
  val shipParams: ShipParams,
  val machineId: Deferred<String>,
  val versionString: String,
  val transientShipParams: Map<String, Any?>,
  val localFsd: LocalFsd,
  val moduleLayerLoader: ModuleLayerLoader,
  val body: suspend CoroutineScope.(Ship) -> Unit,

  ) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    // For ship type name "editor" and id "42", the scope is named "ship editor(42)". The arguments
    // below are positional and must follow ShipLauncherLaunchBlock's parameter order, which starts
    // with shipBundle and shipType and differs from this class's own order.
    spannedScope(
      "ship ${shipType.name}(${shipId.id})",
      body = ShipLauncherLaunchBlock(
        shipBundle,
        shipType,
        httpClientFn,
        codeCachePaths,
        fusMachinery,
        httpClientApi,
        serialization,
        regionSettings,
        licenseClient,
        shipParams,
        machineId,
        versionString,
        transientShipParams,
        shipId,
        localFsd,
        moduleLayerLoader,
        body
      )
    )
  }
}
