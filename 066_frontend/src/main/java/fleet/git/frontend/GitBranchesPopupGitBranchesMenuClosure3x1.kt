/*
 * Renders a repository header row in the branches menu, passing the header's title, tooltip and
 * icon to a header cell along with the list options.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.headerItemCell

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupGitBranchesMenuClosure3x1(private val item: GitBranchesPopupItem) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    // Each field read casts the item to RepositoryBranchesHeader, so any other item kind throws
    // ClassCastException.
    context.headerItemCell(opts = opts,
                           headerText = (item as GitBranchesPopupItem.RepositoryBranchesHeader).title,
                           headerTextTooltip = (item as GitBranchesPopupItem.RepositoryBranchesHeader).tooltip,
                           headerIcon = (item as GitBranchesPopupItem.RepositoryBranchesHeader).icon
    )
  }
}
