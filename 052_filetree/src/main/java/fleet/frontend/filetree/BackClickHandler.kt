/*
 * Handles a back click by performing the common Back trigger in the action context of the handler
 * scope.
 */
package fleet.frontend.filetree

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object BackClickHandler : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    performAction(scope.actionContext, CommonTrigger.Back)
  }
}
