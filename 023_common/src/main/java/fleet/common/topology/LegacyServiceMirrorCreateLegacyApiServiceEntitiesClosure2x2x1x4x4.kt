/*
 * Callback that stamps a BackendService with the captured backend info, provider and api string,
 * and sets the mirrored service's original as its source of truth.
 */
package fleet.common.topology

import fleet.api.BackendInfo
import fleet.common.BackendService

internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x2x1x4x4(
  private val backendInfo: BackendInfo,
  private val provider: ServiceProviderEntity,
  private val service: MirroredService,
  private val api: String,
) : (BackendService) -> Unit {
  override fun invoke(backendService: BackendService) {
    backendService.info = backendInfo
    backendService.provider = provider
    backendService.sourceOfTruth = service.original
    backendService.api = api
  }
}
