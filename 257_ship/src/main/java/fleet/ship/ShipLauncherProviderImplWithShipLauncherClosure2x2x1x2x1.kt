package fleet.ship

import fleet.bundles.CoordinatesResolution
import fleet.dock.api.ShipBundle
import fleet.workspace.IN_PROCESS_FSD_PATH
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope

/** Resolves, through the code cache, the file-system daemon binary named in the ship bundle's metadata. */
internal class ShipLauncherProviderImplWithShipLauncherClosure2x2x1x2x1(
  private val codeCache: CoordinatesResolution,
  private val shipBundle: ShipBundle,
) : suspend (CoroutineScope) -> Path {
  override suspend fun invoke(scope: CoroutineScope): Path =
    // A bundle that names no fsdaemon binary at all (a run from the build) has the file system served in-process.
    if (shipBundle.meta.keys.none { it.startsWith("fsd-binaries-") }) IN_PROCESS_FSD_PATH else codeCache.fetchLocalFsd(shipBundle)
}
