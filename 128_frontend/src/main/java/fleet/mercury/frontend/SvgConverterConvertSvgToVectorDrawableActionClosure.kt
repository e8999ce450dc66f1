/*
 * Builds the SVG-to-vector-drawable action presenter by registering a search alias and handing the
 * behaviour to ConvertSvgDynamic.
 */
package fleet.mercury.frontend

import fleet.frontend.actions.FleetDataKeys
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object SvgConverterConvertSvgToVectorDrawableActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.nameAliases("convert svg to vector drawable")
    // Both requirements are created on the builder so ConvertSvgDynamic can later read their
    // values from the scope.
    val filesRequirement = actionBuilder.required(FleetDataKeys.files)
    val mercuryResourcesService = actionBuilder.required(MercuryDataKeys.mercuryResourcesService)

    return actionBuilder.dynamic(ConvertSvgDynamic(filesRequirement, mercuryResourcesService))
  }
}
