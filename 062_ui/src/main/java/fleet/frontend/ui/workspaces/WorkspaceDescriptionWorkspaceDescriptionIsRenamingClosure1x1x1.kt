package fleet.frontend.ui.workspaces

import fleet.frontend.layout.WindowEntity
import elnovia.ReadScope

/** Whether the workspace name of [window] is being edited, as the window records it. */
internal class WorkspaceDescriptionWorkspaceDescriptionIsRenamingClosure1x1x1(
  private val window: WindowEntity,
) : (ReadScope) -> Boolean {
  override fun invoke(scope: ReadScope): Boolean = window.renamingWorkspace
}
