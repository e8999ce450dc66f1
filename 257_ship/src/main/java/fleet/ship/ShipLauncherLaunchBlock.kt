/*
 * Performs the launch of one ship inside its tracing scope. It looks up the typed launcher for the
 * ship type, decodes the ship params inside a "decode shipParams" span, and builds a code cache
 * with a code-signing block. It then runs the final closure under a coroutine context that carries
 * usage statistics, http, serialization, region and license elements. The decode step and the
 * final closure get the same typed launcher.
 */
package fleet.ship

import fleet.codecache.CodeCache
import fleet.codecache.CodeCachePath
import fleet.codecache.ModuleLayerLoader
import fleet.common.license.LicenseClient
import fleet.common.license.LicenseClientContextElement
import fleet.common.region.RegionSettingsContextElement
import fleet.dock.api.DockContextElement
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipType
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.dock.connectors.fus.fusSendMachineryContextKey
import fleet.dock.connectors.region.RegionSettings
import fleet.net.HttpClientApi
import fleet.rpc.core.Serialization
import fleet.tracing.span

import io.ktor.client.HttpClient

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext

/**
 * Receives its values positionally from ShipLauncherSpanBlock, so changing this parameter order
 * means changing that call as well.
 */
internal class ShipLauncherLaunchBlock(
  val shipBundle: ShipBundle,
  val shipType: ShipType,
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
  val shipId: ShipId,
  val localFsd: LocalFsd,
  val moduleLayerLoader: ModuleLayerLoader,
  val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    val typedShipLauncher = shipBundle.findLauncher(shipType)
    // The span's result is the decoded config. The transient params skip decoding and reach the
    // final closure as a raw map.
    val config = span("decode shipParams",
                      block = ShipLauncherProviderImplWithShipLauncherConfigClosure2x2x1x2x2x1x1x1x1x1x1(typedShipLauncher, shipParams))
    // machineId is passed into the signing block while still deferred. Nothing in this block
    // awaits it, so the launch does not wait here for the machine id.
    val shipSignedCodeCache = CodeCache(
      codeCachePath = codeCachePaths,
      httpClientFn = httpClientFn,
      applyCodeSigningBlock = ShipLauncherProviderImplWithShipLauncherShipSignedCodeCacheClosure2x2x1x2x2x1x1x1x1x1x1(
        machineId,
        versionString,
      ),

      )

    // the ship runs with usage statistics, http, serialization, region and license elements in its context
    val newContext: CoroutineContext = DockContextElement(fusSendMachineryContextKey, fusMachinery) + httpClientApi + serialization + RegionSettingsContextElement(
      regionSettings) + LicenseClientContextElement(licenseClient)
    // withContext merges newContext into the caller's context. Elements with the same key as
    // inherited ones replace them only while the ship runs, and the call returns when the closure
    // completes.
    withContext(newContext, ShipLauncherProviderImplWithShipLauncherClosure2x2x1x2x2x1x1x1x1x1x1(
      typedShipLauncher,
      config,
      transientShipParams,
      shipId,
      localFsd,
      shipSignedCodeCache,
      moduleLayerLoader,
      shipBundle,
      body,
    ))
  }
}
