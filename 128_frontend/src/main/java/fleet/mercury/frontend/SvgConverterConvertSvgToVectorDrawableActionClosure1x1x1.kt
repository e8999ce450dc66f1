/*
 * Action closure that runs the SVG-to-VectorDrawable conversion for a fixed list of file addresses
 * when the action is performed.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.common.topology.Service
import fleet.kernel.withEntities
import fleet.mercury.protocol.MercuryAndroidResourcesApi
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class SvgConverterConvertSvgToVectorDrawableActionClosure1x1x1(private val mercuryResourcesServiceRequirement: Requirement<Service<MercuryAndroidResourcesApi>>,
                                                                        private val svgFileAddresses: List<FileAddress>)
  : (PerformScope) -> Unit {

  override fun invoke(thisCallback: PerformScope) {
    thisCallback.coroutineScope.launch {
      // The service is resolved inside the launched coroutine, and conversion runs within
      // withEntities on its provider. The per-file coroutines go into the perform scope itself,
      // not under this launch.
      val mercuryResourcesService = thisCallback.getValue(mercuryResourcesServiceRequirement)
      withEntities(mercuryResourcesService.provider) {
        convertSvgToVectorDrawable(mercuryResourcesService.api, svgFileAddresses, thisCallback.coroutineScope)
      }
    }
  }
}
