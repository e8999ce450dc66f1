/*
 * Draws the popup row for the repository's current head. When the head is a GitBranchEntity, it
 * looks the branch up so the row gets a description and a submenu of head-branch actions. For any
 * other ref, or when the lookup finds nothing, both are null. The item must be a HeadBranchItem,
 * since every use casts it.
 */
package fleet.git.frontend

import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupGitBranchesMenuClosure3x6(private val head: GitRefEntity,
                                                         private val index: Int,
                                                         private val item: GitBranchesPopupItem,
                                                         private val submenuState: MutableState<ActiveSubmenuState>) : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    // This is null for a non-branch head or an unknown branch, and that turns off both the
    // description and the submenu.
    val branch = when (head) {
      is GitBranchEntity -> findBranch((item as GitBranchesPopupItem.HeadBranchItem).repository, head.refname)
      else -> null
    }
    with(listItem) {
      // The row is disabled while the repository is locked.
      branchItemCell(opts = opts,
                     enabled = !(item as GitBranchesPopupItem.HeadBranchItem).repository.getLocked(),
                     title = head.presentable(),
                     description = branch?.let { it.branchesPopupItemDescription() },
                     iconId = IconKeys.moduleActive,
                     index = index,
                     submenuState = submenuState,
                     containerMenuItems = branch?.let { headBranch ->
                       { buildHeadBranchActionsMenu((item as GitBranchesPopupItem.HeadBranchItem).repository, headBranch) }
                     })
    }
  }
}
