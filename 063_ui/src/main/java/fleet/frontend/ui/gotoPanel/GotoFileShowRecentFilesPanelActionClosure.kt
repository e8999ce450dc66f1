/*
 * Sets forbidSelection to true in an action context only when the key is absent.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionContext

internal object GotoFileShowRecentFilesPanelActionClosure : (ActionContext) -> ActionContext {

  override fun invoke(actionContext: ActionContext): ActionContext {
    // Only a missing key is replaced, so an explicit false is kept.
    return if (actionContext[forbidSelection] == null) actionContext.put(forbidSelection, true) else actionContext
  }
}
