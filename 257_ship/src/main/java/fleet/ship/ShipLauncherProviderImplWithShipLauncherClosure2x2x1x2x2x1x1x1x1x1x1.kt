package fleet.ship

import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import kotlinx.coroutines.CoroutineScope

/** Runs the ship through the launcher of its type, with the decoded parameters and the signed code cache. */
internal class ShipLauncherProviderImplWithShipLauncherClosure2x2x1x2x2x1x1x1x1x1x1(
  private val typedShipLauncher: TypedShipLauncher<Any>,
  private val config: Any,
  private val transientShipParams: UntypedParams,
  private val shipId: ShipId,
  private val localFsd: LocalFsd,
  private val shipSignedCodeCache: CoordinatesResolution,
  private val moduleLayerLoader: ModuleLayerLoader,
  private val shipBundle: ShipBundle,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    typedShipLauncher.withShip(config, transientShipParams, shipId, localFsd, shipSignedCodeCache, moduleLayerLoader, shipBundle, body)
  }
}
