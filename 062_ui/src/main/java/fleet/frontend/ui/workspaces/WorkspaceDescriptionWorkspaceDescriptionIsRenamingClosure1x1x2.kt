package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.WindowEntity

/** Records in [window] whether its workspace name is being edited; a window gone meanwhile is left alone. */
internal class WorkspaceDescriptionWorkspaceDescriptionIsRenamingClosure1x1x2(
  private val window: WindowEntity,
) : (ChangeScope, Boolean) -> Unit {
  override fun invoke(change: ChangeScope, renaming: Boolean) {
    if (window.exists()) {
      window.renamingWorkspace = renaming
    }
  }
}
