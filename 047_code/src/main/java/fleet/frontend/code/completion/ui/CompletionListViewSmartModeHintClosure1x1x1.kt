package fleet.frontend.code.completion.ui

import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object CompletionListViewSmartModeHintClosure1x1x1 : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    scope.actionContext.performAction(FleetActionIds.ToggleSmartMode.id)
  }
}
