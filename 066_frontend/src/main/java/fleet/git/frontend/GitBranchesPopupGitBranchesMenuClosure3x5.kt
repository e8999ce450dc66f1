/*
 * Renders the Fetch action row as a text-only action cell from the given list options; no icon or
 * enabled state is set here.
 */
package fleet.git.frontend

import fleet.compose.theme.components.actionItemCell

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object GitBranchesPopupGitBranchesMenuClosure3x5 : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    context.actionItemCell(
      opts = opts,
      actionText = "Fetch"
    )
  }
}
