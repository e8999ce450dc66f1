package fleet.frontend.ui.workspaces

import elnovia.model.ActionId

/** Ids of the actions of the workspace header. */
internal enum class WorkspaceActionIds(idValue: String) {
  StartRename("start-workspace-rename"),
  ;

  val id: ActionId = ActionId(idValue)
}
