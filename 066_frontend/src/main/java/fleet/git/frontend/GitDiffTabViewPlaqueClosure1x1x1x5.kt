package fleet.git.frontend

import fleet.diff.frontend.deltaNavigationParameters
import fleet.frontend.actions.editorEntity
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys

import elnovia.ClosureContext
import elnovia.model.ActionContext

/**
 * Points the Edit button's navigation at the changed file of the delta, seen from the editor the
 * action is performed in.
 */
internal class GitDiffTabViewPlaqueClosure1x1x1x5(private val delta: GitDelta) : (ClosureContext, ActionContext) -> ActionContext {
  override fun invoke(context: ClosureContext, actionContext: ActionContext): ActionContext =
    actionContext.put(NavigationDataKeys.navigationData, NavigationData(requestFocus = true, f = {
      listOfNotNull(delta.deltaNavigationParameters(it.editorEntity))
    }))
}
