package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.WindowEntity
import elnovia.ReadScope

/**
 * Whether the workspace name of [window] is being edited, as the window records it; false once the window is gone (a frame
 * of a closed window reads the newest db before its pass sees the window deleted), as the setter leaves such a window alone.
 */
internal class WorkspaceDescriptionWorkspaceDescriptionIsRenamingClosure1x1x1(
  private val window: WindowEntity,
) : (ReadScope) -> Boolean {
  override fun invoke(scope: ReadScope): Boolean = window.exists() && window.renamingWorkspace
}
