/*
 * Wraps a BackendServiceApi as a suspending function of a CoroutineScope. It ignores the scope and
 * returns the result of the backend's getInfo call.
 */
package fleet.common.topology

import fleet.api.BackendInfo
import fleet.api.BackendServiceApi
import kotlinx.coroutines.CoroutineScope

internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesBackendInfoClosure2x1(
  private val backendApi: BackendServiceApi,
) : suspend (CoroutineScope) -> BackendInfo {
  override suspend operator fun invoke(p1: CoroutineScope): BackendInfo = backendApi.getInfo()
}
