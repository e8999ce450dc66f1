/*
 * Renders the Create New Branch… action row with an add icon, using the given list options.
 */
package fleet.git.frontend

import fleet.compose.theme.components.actionItemCell
import fleet.frontend.icons.IconKeys

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupGitBranchesMenuClosure3x3(private val item: GitBranchesPopupItem) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    context.actionItemCell(
      opts = opts,
      actionText = "Create New Branch…",
      actionIcon = IconKeys.add,
      enabled = !(item as GitBranchesPopupItem.CreateNewBranchAction).repository.locked
    )
  }
}
