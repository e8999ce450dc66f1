/*
 * Builds the presenter for an action that converts SVG files. It declares the files and resources
 * service it needs, plus an optional tab, and hides itself when no SVG is among the files.
 * Otherwise it registers a callback that launches the conversion in the presenter's coroutine
 * scope.
 */
package fleet.mercury.frontend

import fleet.frontend.actions.FleetDataKeys
import fleet.kernel.withEntities

import kotlinx.coroutines.launch

import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object SvgConverterConvertSvgToVectorDrawableActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.nameAliases("convert svg to vector drawable")
    val filesRequirement = buildAction.required(FleetDataKeys.files)
    val mercuryResourcesServiceRequirement = buildAction.required(MercuryDataKeys.mercuryResourcesService)
    val tabOptionalRequirement = buildAction.optional(FleetDataKeys.tabEntity)
    return buildAction.dynamic {
      val svgFileAddresses = filterSVGs(getValue(filesRequirement))
      // Hiding the action and registering the callback rest on the same empty check, so a callback
      // exists only when filtering leaves at least one SVG address.
      setHidden(svgFileAddresses.isEmpty())
      if (svgFileAddresses.isNotEmpty()) {
        callback {
          coroutineScope.launch {
            val mercuryResourcesService = getValue(mercuryResourcesServiceRequirement)
            val tabEntity = getValue(tabOptionalRequirement)
            // keep the service provider alive while the conversion runs
            withEntities(
              mercuryResourcesService.provider,
              body = SvgConverterConvertSvgToVectorDrawableActionClosure1x1x1x1x1(
                mercuryResourcesService,
                svgFileAddresses,
                this@callback,
                tabEntity,
              ),
            )
          }
        }
      }
    }
  }
}
