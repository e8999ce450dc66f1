/*
 * Builds an action presenter that requires the active tab and optionally notes a menu invocation,
 * then passes both requirements to a dynamic presenter object.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.FleetDataKeys
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter

internal object LayoutActionsLayoutActionsClosure6 : (ActionBuilder) -> Presenter {

  override fun invoke(builder: ActionBuilder): Presenter {
    val activeTabReq = builder.required(FleetDataKeys.tabEntity)
    val invokedByMenu = builder.optional(CommonDataKeys.invokedFromMenu)
    return builder.dynamic(LayoutActionsLayoutActionsClosure6x1(activeTabReq, invokedByMenu))
  }
}
