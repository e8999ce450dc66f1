package fleet.ship

import fleet.codecache.CodeCacheParams
import fleet.codecache.codeCacheParams
import kotlinx.coroutines.Deferred

/** The parameters of the ship's signed code: the machine id, awaited only when asked for, and the ship version. */
internal class ShipLauncherProviderImplWithShipLauncherShipSignedCodeCacheClosure2x2x1x2x2x1x1x1x1x1x1(
  private val machineId: Deferred<String>,
  private val versionString: String,
) : suspend () -> CodeCacheParams? {
  override suspend fun invoke(): CodeCacheParams? = codeCacheParams(machineId, versionString)
}
