package fleet.frontend.ui.workspaces

import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction

/** "Rename Workspace…": runs the rename workspace action in the context of the menu. */
internal object WorkspaceDescriptionWorkspacesListPopupClosure1x4 : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(FleetActionIds.RenameWorkspace.id)
  }
}
