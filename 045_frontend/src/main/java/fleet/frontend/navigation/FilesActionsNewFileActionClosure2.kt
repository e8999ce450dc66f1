/*
 * Appends the supervisor tag to an action's presentation tags and returns the copy with only the
 * tags changed; the context argument is ignored.
 */
package fleet.frontend.navigation

import fleet.frontend.actions.SUPERVISOR_TAG
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

internal object FilesActionsNewFileActionClosure2 : (ActionContext, ActionPresentation) -> ActionPresentation {
  override fun invoke(context: ActionContext, presentation: ActionPresentation): ActionPresentation {
    return presentation.copy(tags = presentation.tags + listOf(SUPERVISOR_TAG))
  }
}
