/*
 * Renders a separator cell for a menu row; the list item options are accepted but not passed to
 * the cell.
 */
package fleet.git.frontend

import fleet.compose.theme.components.separatorItemCell

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object GitBranchesPopupGitBranchesMenuClosure3x2 : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    context.separatorItemCell()
  }
}
