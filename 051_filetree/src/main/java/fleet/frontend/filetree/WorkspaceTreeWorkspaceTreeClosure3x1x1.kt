package fleet.frontend.filetree

import fleet.api.FileAddress
import elnovia.ui.components.DnDRoot
import elnovia.ui.core.OffshoreContext

/**
 * Only set the target of [workspaceTreeTabEntity] if it has none yet, [workspaceTabIsFocused] holds
 * and no drag and drop is in progress.
 */
internal class WorkspaceTreeWorkspaceTreeClosure3x1x1(
  private val workspaceTreeTabEntity: WorkspaceTreeTabEntity,
  private val fileAddress: FileAddress?,
  private val workspaceTabIsFocused: Boolean,
  private val dndRoot: DnDRoot) : suspend (OffshoreContext) -> Unit {

  override suspend fun invoke(context: OffshoreContext) {
    // A missing address, an existing target, an unfocused tab or any drag state other than Idle
    // leaves the target unchanged, so an in-progress drag never moves it.
    if (workspaceTreeTabEntity.targetEntry == null && fileAddress != null && workspaceTabIsFocused && dndRoot == DnDRoot.Idle) {
      reifyAndSetTarget(workspaceTreeTabEntity, fileAddress)
    }
  }
}
