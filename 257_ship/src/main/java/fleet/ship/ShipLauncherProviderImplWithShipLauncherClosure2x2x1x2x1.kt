package fleet.ship

import fleet.bundles.CoordinatesResolution
import fleet.dock.api.ShipBundle
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope

/** Resolves, through the code cache, the file-system daemon binary named in the ship bundle's metadata. */
internal class ShipLauncherProviderImplWithShipLauncherClosure2x2x1x2x1(
  private val codeCache: CoordinatesResolution,
  private val shipBundle: ShipBundle,
) : suspend (CoroutineScope) -> Path {
  override suspend fun invoke(scope: CoroutineScope): Path = codeCache.fetchLocalFsd(shipBundle)
}
