/*
 * Builds the menu for the head branch row: given an action context, it returns the items from
 * buildHeadBranchActionsMenu, called on the captured list item context with the item's repository
 * and the captured branch.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.MenuItem
import fleet.git.protocol.VcsBranch

import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal class GitBranchesPopupGitBranchesMenuClosure3x6x2x1(
  private val listItemContext: ElnoviaContext,
  private val item: GitBranchesPopupItem,
  private val branch: VcsBranch
) : @Composable (ActionContext) -> List<MenuItem> {
  @Composable override fun invoke(ac: ActionContext): List<MenuItem> {
    return listItemContext.buildHeadBranchActionsMenu(
      actionContext = ac,
      repository = (item as GitBranchesPopupItem.HeadBranchItem).repository,
      branch = branch
    )
  }
}
