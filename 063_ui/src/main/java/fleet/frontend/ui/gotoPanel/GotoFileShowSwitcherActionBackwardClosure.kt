/*
 * Prepares an action context for backward switching. It sets backward to true and sets
 * forbidSelection to true only when that key is absent.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionContext

internal object GotoFileShowSwitcherActionBackwardClosure : (ActionContext) -> ActionContext {

  override fun invoke(actionContext: ActionContext): ActionContext {
    return if (actionContext[forbidSelection] == null) {
      actionContext.put(forbidSelection, true).put(backward, true)
    } else {
      // An existing forbidSelection value, true or false, is left unchanged.
      actionContext.put(backward, true)
    }
  }
}
