/*
 * A click handler that asks the handler's action context to perform the new-local-workspace
 * action; it holds no state, so one object serves every click.
 */
package fleet.frontend.ui.workspaces

import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object ConnectionFailedViewConnectionFailedViewClosure1x1x4 : (HandlerScope) -> Unit {
  override fun invoke(primaryButton: HandlerScope) {
    primaryButton.actionContext.performAction(FleetActionIds.NewLocalWorkspace.id)
  }
}
