package fleet.frontend.ui.workspaces

import fleet.frontend.ui.triggers.GitActionId
import elnovia.model.ActionContext
import elnovia.model.performAction

/** "Clone from Git…": runs the git clone action in the context of the menu. */
internal object WorkspaceDescriptionWorkspacesListPopupClosure1x2 : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(GitActionId.GitClone.id)
  }
}
