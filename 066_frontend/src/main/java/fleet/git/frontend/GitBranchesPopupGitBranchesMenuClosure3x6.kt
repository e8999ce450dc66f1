/*
 * Renders the popup row for the repository's current head ref, showing a branch description and a
 * click action only when the head is a branch found in the repository.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupGitBranchesMenuClosure3x6(
  private val head: GitRefEntity,
  private val index: Int,
  private val item: GitBranchesPopupItem,
  private val submenuState: MutableState<ActiveSubmenuState?>,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
    @Composable
    override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
      // A head that is not a branch leaves branch1 null, so the row gets no description and no
      // click handler; item must be a HeadBranchItem or the casts throw.
      val branch = head as? GitBranchEntity
      val branch1 = branch?.let { ((item as GitBranchesPopupItem.HeadBranchItem).repository).findBranch(it.refname) }
      // Opens scope 38, which the matching exitScope closes after the cell is emitted.
      elnovia.impl.Runtime.enterScope(context, 38)
      // A locked repository disables the row.
      val enabled = !(item as GitBranchesPopupItem.HeadBranchItem).repository.locked
      val title = head.presentable()
      val description = branch1?.let { branchesPopupItemDescription(it) }
      val moduleActive = IconKeys.moduleActive
      val function = branch1?.let { GitBranchesPopupGitBranchesMenuClosure3x6x2x1(context, item, it) }
      context.branchItemCell(
          idx = index,
          opts = opts,
          enabled = enabled,
          title = title,
          description = description,
          icon = moduleActive,
          submenuState = submenuState,
          onClick = function,
      )

      elnovia.impl.Runtime.exitScope(context)
    }
}
