/*
 * An event handler that toggles smart mode by performing the ToggleSmartMode action through the
 * scope's action context.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object GotoPanelGotoPanelSmartModeHintClosure1x1 : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    scope.actionContext.performAction(FleetActionIds.ToggleSmartMode.id)
  }
}
