package fleet.frontend.ui.workspaces

import elnovia.model.ActionId

/** The ids of the workspace actions that registerWorkspaceActions adds. */
internal object WorkspaceDescriptionRegisterWorkspaceActionIdsClosure : () -> List<ActionId> {
  override fun invoke(): List<ActionId> = listOf(ActionId("restart-workspace"), ActionId("check-for-updates"))
}
