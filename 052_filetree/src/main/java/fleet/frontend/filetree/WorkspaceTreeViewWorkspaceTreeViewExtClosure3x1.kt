/*
 * Builds the tree's default location: the jump and new actions trigger the tree's own action ids,
 * and the default location itself is WorkspaceTreeLocation.None.
 */
package fleet.frontend.filetree

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.navigation.frontend.api.WorkspaceTreeLocation

internal object WorkspaceTreeViewWorkspaceTreeViewExtClosure3x1 : (DefaultLocationBuilder<WorkspaceTreeLocation>) -> DefaultLocation<WorkspaceTreeLocation> {
  override fun invoke(defaultLocation: DefaultLocationBuilder<WorkspaceTreeLocation>): DefaultLocation<WorkspaceTreeLocation> {
    defaultLocation.defineJumpAction {
      trigger(WorkspaceTreeActionId.JumpToFilesTree.id)
    }
    defaultLocation.defineNewAction {
      trigger(WorkspaceTreeActionId.NewFilesTree.id)
    }
    return defaultLocation.DefaultLocation {
      WorkspaceTreeLocation.None
    }
  }
}
