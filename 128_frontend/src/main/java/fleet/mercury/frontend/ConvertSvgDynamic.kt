/*
 * Decides, each time the presenter scope is evaluated, whether the SVG conversion action is
 * visible and what it runs. It reads the context files through the requirement, keeps the SVG
 * entries via filterSVGs, and passes them with the resources service requirement to the action
 * callback.
 */
package fleet.mercury.frontend

import fleet.common.topology.Service
import fleet.frontend.navigation.ContextFile
import fleet.mercury.protocol.MercuryAndroidResourcesApi
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class ConvertSvgDynamic(
  private val filesRequirement: Requirement<List<ContextFile>>,
  private val mercuryResourcesServiceRequirement: Requirement<Service<MercuryAndroidResourcesApi>>
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val svgFileAddresses = filterSVGs(scope.getValue(filesRequirement))
    // The action is only shown when at least one SVG file is in context
    scope.setHidden(svgFileAddresses.isEmpty())
    if (svgFileAddresses.isNotEmpty()) {
      // The callback is registered only for a non-empty list, matching the visibility rule above.
      scope.callback(SvgConverterConvertSvgToVectorDrawableActionClosure1x1x1(mercuryResourcesServiceRequirement, svgFileAddresses))
    }
  }
}
