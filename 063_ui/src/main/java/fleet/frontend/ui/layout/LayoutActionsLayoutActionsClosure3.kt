/*
 * Configures the close-tab action: it binds the CloseTab shortcut, allows supervisor use, requires
 * the active tab and optionally reads whether the action was invoked from a menu.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object LayoutActionsLayoutActionsClosure3 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter = with(builder) {
    shortcut(CommonTrigger.CloseTab)
    allowSupervisor()
    val activeTab = required(FleetDataKeys.tabEntity)
    val invokedFromMenu = optional(CommonDataKeys.invokedFromMenu)

    // Both data-key handles go to LayoutActionsLayoutActionsClosure3x1, which builds the presenter
    // from them.
    dynamic(LayoutActionsLayoutActionsClosure3x1(activeTab, invokedFromMenu))
  }
}
