/*
 * Fills four fields of whatever BackendService it is given from values captured at construction,
 * so it can be passed as a (BackendService) -> Unit callback.
 */
package fleet.common.topology

import fleet.api.BackendInfo
import fleet.common.BackendService

internal class LegacyServiceMirrorCreateLegacyApiServiceEntitiesClosure2x2x1x4x4(
  private val backendInfo: BackendInfo,
  private val provider: LegacyServiceProviderEntity,
  private val service: MirroredService,
  private val api: String,
) : (BackendService) -> Unit {

  override fun invoke(backendService: BackendService) {
    backendService.info = backendInfo
    backendService.legacyProvider = provider
    // Stores service.original, not the MirroredService itself.
    backendService.sourceOfTruth = service.original
    backendService.api = api
  }
}
