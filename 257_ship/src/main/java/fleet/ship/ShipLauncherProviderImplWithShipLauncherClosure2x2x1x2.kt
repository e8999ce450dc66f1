/*
 * Launches the ship once a license client is supplied: it starts preparing an FSD path from the
 * code cache and ship bundle in the background, then opens a local FSD under the serialization
 * context. The path is handed on still pending rather than awaited. The inner body closure
 * receives the launcher body, the remaining dependencies and the license client.
 */
package fleet.ship

import fleet.api.HostId
import fleet.codecache.CodeCache
import fleet.codecache.CodeCachePath
import fleet.codecache.ModuleLayerLoader
import fleet.common.license.LicenseClient
import fleet.dock.api.DockIdentity
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipLauncher
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.dock.connectors.region.RegionSettings
import fleet.net.HttpClientApi
import fleet.rpc.core.Serialization
import fleet.util.UID
import fleet.util.async.use

import io.ktor.client.HttpClient

import java.nio.file.Path

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Prepares the code cache in the background and runs the ship launcher body
 * inside a local FSD once a license client is available.
 */
internal class ShipLauncherProviderImplWithShipLauncherClosure2x2x1x2(
  private val codeCache: CodeCache,
  private val shipBundle: ShipBundle,
  private val serialization: Serialization,
  private val logsPath: Path,
  private val cachesPath: Path,
  private val configPath: Path,
  private val dockIdentity: DockIdentity,
  private val body: suspend CoroutineScope.(ShipLauncher) -> Unit,
  private val httpClientFn: suspend () -> HttpClient,
  private val codeCachePaths: List<CodeCachePath>,
  private val fusMachinery: FusSendMachinery,
  private val httpClientApi: HttpClientApi,
  private val regionSettings: RegionSettings,
  private val machineId: Deferred<String>,
  private val versionString: String,
  private val moduleLayerLoader: ModuleLayerLoader,
) : suspend (CoroutineScope, LicenseClient) -> Unit {
  /**
   * The scope only hosts the background path job, and the license client is only forwarded to the
   * inner body closure.
   */
  override suspend fun invoke(scope: CoroutineScope, licenseClient: LicenseClient) {
    // Started before the FSD is opened, so path preparation overlaps with setting up the
    // serialization context.
    val job: Deferred<Path> = scope.async(
      block = ShipLauncherProviderImplWithShipLauncherClosure2x2x1x2x1(codeCache, shipBundle)
    )
    job.use { fsdPathDeferred ->
      withContext(serialization) {
        // The logs and caches directories are passed as ignores. The local host id appends
        // "-local" to the dock's host id, e.g. "h1" becomes "h1-local", before UID.fromString
        // parses it.
        withLocalFsd(
          fsdPathDeferred = fsdPathDeferred,
          logsPath = logsPath,
          cachesPath = cachesPath,
          configsPath = configPath,
          ignores = listOf(logsPath, cachesPath),
          localHostId = HostId(UID.fromString(dockIdentity.hostId + "-local")),
          body = ShipLauncherProviderImplWithShipLauncherClosure2x2x1x2x2x1x1(
            body,
            shipBundle,
            httpClientFn,
            codeCachePaths,
            fusMachinery,
            httpClientApi,
            serialization,
            regionSettings,
            licenseClient,
            machineId,
            versionString,
            moduleLayerLoader,
          ),
        )
      }
    }
  }
}
