/*
 * Function object that returns the set of all WorkspaceEntity instances when invoked.
 */
package fleet.frontend.ui.workspaces

import fleet.common.WorkspaceEntity

internal object WorkspaceRenameSyncWorkspaceNameClosure2 : () -> Set<WorkspaceEntity> {
  override operator fun invoke(): Set<WorkspaceEntity> = WorkspaceEntity.Companion.all()
}
