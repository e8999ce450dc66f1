/*
 * Draws the "Remote Branches" submenu row. Its content is a nested GitBranchesMenu for the item's
 * repository, and a FetchAction item always comes first. Remote branches follow after a separator,
 * mapped through toBranchesPopupRemoteItem. The nested menu's remoteBranchesSearchable flag is
 * true only when at least one remote branch exists. The item must be a RemoteBranchesSubmenu,
 * since every use casts it.
 */
package fleet.git.frontend

import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupGitBranchesMenuClosure3x9(private val index: Int,
                                                         private val submenuState: MutableState<ActiveSubmenuState>,
                                                         private val item: GitBranchesPopupItem,
                                                         private val pluginScope: PluginScope) : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    with(listItem) {
      submenuItemCell(opts = opts,
                      title = "Remote Branches",
                      index = index,
                      submenuState = submenuState,
                      submenuContent = {
                        val remoteBranchesItems =
                          remoteBranches((item as GitBranchesPopupItem.RemoteBranchesSubmenu).repository)
                            .map { toBranchesPopupRemoteItem(it, (item as GitBranchesPopupItem.RemoteBranchesSubmenu).repository) }
                        val (allItems, remotesSearchable) =
                          if (remoteBranchesItems.isNotEmpty()) {
                            // With two remote branches b1 and b2, the list is [FetchAction,
                            // RepositoriesSeparator, b1, b2] and searching is turned on.
                            Pair(listOf(
                                  GitBranchesPopupItem.FetchAction((item as GitBranchesPopupItem.RemoteBranchesSubmenu).repository),
                                  GitBranchesPopupItem.RepositoriesSeparator,
                                 ) + remoteBranchesItems,
                                 true)
                          }
                          else {
                            // With no remote branches, only the fetch entry is offered and search
                            // is turned off, so the submenu still lets the user fetch remotes.
                            Pair(listOf(GitBranchesPopupItem.FetchAction((item as GitBranchesPopupItem.RemoteBranchesSubmenu).repository)),
                                 false)
                          }
                        GitBranchesMenu(pluginScope = pluginScope,
                                        branchesItems = allItems,
                                        remoteBranchesSearchable = remotesSearchable)
                      })
    }
  }
}
