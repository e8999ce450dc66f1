/*
 * Renders the Remote Branches submenu entry, whose content is a nested branches menu led by a
 * fetch action for the item's repository and followed by its remote branches.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupGitBranchesMenuClosure3x9(
  private val index: Int,
  private val submenuState: MutableState<ActiveSubmenuState?>,
  private val item: GitBranchesPopupItem,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
    @Composable
    override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
      elnovia.impl.Runtime.enterScope(context, 43)
      submenuItemCell(
          context = context,
          idx = index,
          opts = opts,
          presentationText = "Remote Branches",
          submenuState = submenuState,
          content = {
            val remoteBranchesItems = (item as GitBranchesPopupItem.RemoteBranchesSubmenu).repository
                .remoteBranches()
                .map { it.toBranchesPopupRemoteItem((item as GitBranchesPopupItem.RemoteBranchesSubmenu).repository) }
            val (allItems, remotesSearchable) = if (remoteBranchesItems.isNotEmpty()) {
                // With remote branches, the list is fetch action, separator, then the branches, so
                // two remotes give four items and remotesSearchable is true.
                Pair(listOf(GitBranchesPopupItem.FetchAction((item as GitBranchesPopupItem.RemoteBranchesSubmenu).repository),
                GitBranchesPopupItem.RepositoriesSeparator) + remoteBranchesItems,
                  true)
            } else {
                // Without remote branches only the fetch action remains, with no separator, and
                // remotesSearchable is false.
                Pair(listOf(GitBranchesPopupItem.FetchAction((item as GitBranchesPopupItem.RemoteBranchesSubmenu).repository)), false)
            }

            elnovia.impl.Runtime.enterScope(context, 42)
            GitBranchesMenu(context, pluginScope, allItems, remotesSearchable)

            elnovia.impl.Runtime.exitScope(context)
          },
      )

      // Closes outer scope 43, which spans the whole submenu cell; scope 42 inside the content
      // lambda wraps only the nested menu call.
      elnovia.impl.Runtime.exitScope(context)
    }
}
