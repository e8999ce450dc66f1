/*
 * Starts ships for the dock. withShip wraps each request in a ShipLauncherSpanBlock and runs it
 * through LocalStorage.withPrefix, keyed by the ship's id string. The launcher's constructor
 * values are shared by every ship it starts. Type, params, transient params, id and body come from
 * each call and travel down the ShipLauncherSpanBlock and ShipLauncherLaunchBlock chain.
 */
package fleet.ship

import fleet.codecache.CodeCachePath
import fleet.codecache.ModuleLayerLoader
import fleet.common.license.LicenseClient
import fleet.dock.api.LocalStorage
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipLauncher
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipType
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.dock.connectors.region.RegionSettings
import fleet.net.HttpClientApi
import fleet.rpc.core.Serialization

import io.ktor.client.HttpClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Built by ShipLauncherProviderImplWithShipLauncherClosure2x2x1x2x2x1x1, which supplies localFsd
 * when it is invoked; all other values are passed through unchanged.
 */
internal class ShipLauncherImpl(
  private val shipBundle: ShipBundle,
  private val httpClientFn: suspend () -> HttpClient,
  private val codeCachePaths: List<CodeCachePath>,
  private val fusMachinery: FusSendMachinery,
  private val httpClientApi: HttpClientApi,
  private val serialization: Serialization,
  private val regionSettings: RegionSettings,
  private val licenseClient: LicenseClient,
  private val machineId: Deferred<String>,
  private val versionString: String,
  private val localFsd: LocalFsd,
  private val moduleLayerLoader: ModuleLayerLoader,
) : ShipLauncher {
  /**
   * Each call makes a new span block holding this launcher's shared values plus the per-call
   * arguments. Nothing runs until withPrefix invokes that block, and the call returns whatever
   * withPrefix returns.
   */
  override suspend fun withShip(
    shipType: ShipType, shipParams: ShipParams, transientShipParams: Map<String, Any?>, shipId: ShipId, body: suspend CoroutineScope.(Ship) -> Unit,
  ) = LocalStorage.withPrefix(shipId.id, ShipLauncherSpanBlock(
    shipType = shipType,
    shipId = shipId,
    shipBundle = shipBundle,
    httpClientFn = httpClientFn,
    codeCachePaths = codeCachePaths,
    fusMachinery = fusMachinery,
    httpClientApi = httpClientApi,
    serialization = serialization,
    regionSettings = regionSettings,
    licenseClient = licenseClient,
    shipParams = shipParams,
    machineId = machineId,
    versionString = versionString,
    transientShipParams = transientShipParams,
    localFsd = localFsd,
    moduleLayerLoader = moduleLayerLoader,
    body = body))
}
