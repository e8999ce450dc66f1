/*
 * Wraps a backend service API as a suspending function value that fetches backend info and ignores
 * the coroutine scope it is given.
 */
package fleet.common.topology

import fleet.api.BackendInfo
import fleet.api.BackendServiceApi
import kotlinx.coroutines.CoroutineScope

internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesBackendInfoClosure2x1(
  private val backendApi: BackendServiceApi
) : suspend (CoroutineScope) -> BackendInfo {
  override suspend fun invoke(scope: CoroutineScope): BackendInfo =
    backendApi.getInfo()
}
