/*
 * Sets forbidSelection to true in an action context when the key is missing. Any value already
 * present, even false, is returned unchanged.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionContext

internal object GotoFileShowSwitcherActionClosure : (ActionContext) -> ActionContext {

  override fun invoke(actionContext: ActionContext): ActionContext {
    return if (actionContext[forbidSelection] == null) actionContext.put(forbidSelection, true) else actionContext
  }
}
