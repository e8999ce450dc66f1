/*
 * Draws the popup row for one branch item. It requires findBranch to resolve the item's refname,
 * and the !! throws if it doesn't. The row shows the branch name, its description and a "Checkout"
 * hint, and it is indented when the item asks for that. Its submenu comes from the item's own
 * menuBuilder, which gets pluginScope, the repository and the resolved branch.
 */
package fleet.git.frontend

import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupGitBranchesMenuClosure3x7(private val item: GitBranchesPopupItem,
                                                         private val index: Int,
                                                         private val submenuState: MutableState<ActiveSubmenuState>,
                                                         private val pluginScope: PluginScope) : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    // The branch is resolved again each time the row is drawn, so it matches the repository's
    // current state rather than the moment the item was made.
    val branch = findBranch((item as GitBranchesPopupItem.BranchItem).repository,
                            (item as GitBranchesPopupItem.BranchItem).refname)!!
    with(listItem) {
      // containerMenuItems is a lambda, so menuBuilder runs only when branchItemCell calls it.
      branchItemCell(opts = opts,
                     enabled = !(item as GitBranchesPopupItem.BranchItem).repository.getLocked(),
                     title = branch.presentable(),
                     description = branch.branchesPopupItemDescription(),
                     hint = "Checkout '${branch.presentable()}'",
                     index = index,
                     isIndented = (item as GitBranchesPopupItem.BranchItem).indent,
                     submenuState = submenuState,
                     containerMenuItems = {
                       (item as GitBranchesPopupItem.BranchItem).menuBuilder
                         .invoke(pluginScope, (item as GitBranchesPopupItem.BranchItem).repository, branch)
                     }
      )
    }
  }
}
