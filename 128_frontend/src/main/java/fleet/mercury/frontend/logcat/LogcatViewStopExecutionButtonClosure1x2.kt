/*
 * Handles an event by triggering the run Stop action by its id, using the action context carried
 * by the handler scope.
 */
package fleet.mercury.frontend.logcat

import fleet.frontend.ui.triggers.RunActionId
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object LogcatViewStopExecutionButtonClosure1x2 : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    performAction(scope.actionContext, RunActionId.Stop.id)
  }
}
