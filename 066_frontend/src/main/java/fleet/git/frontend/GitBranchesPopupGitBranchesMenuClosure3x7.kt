/*
 * Renders one branch row in the branches popup, disabled while its repository is locked, whose
 * click hands the resolved branch to the item's own menu builder.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupGitBranchesMenuClosure3x7(
  private val item: GitBranchesPopupItem,
  private val index: Int,
  private val submenuState: MutableState<ActiveSubmenuState?>,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
    @Composable
    override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
      // Requires item to be a BranchItem whose refname resolves in its repository; otherwise the
      // cast or the !! throws before any scope is entered.
      val branch1 = ((item as GitBranchesPopupItem.BranchItem).repository).findBranch((item as GitBranchesPopupItem.BranchItem).refname)!!
      elnovia.impl.Runtime.enterScope(context, 39)
      // For a branch presented as main, the shortcut text reads Checkout 'main'; the click lambda
      // runs later and passes the action context, the repository and the branch resolved during
      // composition to the item's menu builder.
      context.branchItemCell(
          idx = index,
          opts = opts,
          enabled = !(item as GitBranchesPopupItem.BranchItem).repository.locked,
          title = presentable(branch1),
          description = branchesPopupItemDescription(branch1),
          shortcutDescription = "Checkout '" + presentable(branch1) + '\'',
          indent = (item as GitBranchesPopupItem.BranchItem).indent,
          submenuState = submenuState,
          onClick = { ac: ActionContext ->
            (item as GitBranchesPopupItem.BranchItem).menuBuilder.invoke(context, pluginScope, ac, (item as GitBranchesPopupItem.BranchItem).repository, branch1)
          },
      )

      elnovia.impl.Runtime.exitScope(context)
    }
}
