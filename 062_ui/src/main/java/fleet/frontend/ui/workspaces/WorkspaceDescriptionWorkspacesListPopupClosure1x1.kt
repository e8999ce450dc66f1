package fleet.frontend.ui.workspaces

import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction

/** "Open…": runs the open action in the context of the menu. */
internal object WorkspaceDescriptionWorkspacesListPopupClosure1x1 : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(CommonTrigger.Open)
  }
}
