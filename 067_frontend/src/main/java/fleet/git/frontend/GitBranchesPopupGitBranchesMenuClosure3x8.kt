/*
 * Draws the "More Local Branches" submenu row. Its content is a nested GitBranchesMenu of the
 * repository's local branches after the first three, so four local branches give a one-entry
 * submenu, and three or fewer give an empty one. Each branch becomes an item through
 * toBranchesPopupLocalItem with the flag false, and pluginScope is passed on to the nested menu.
 */
package fleet.git.frontend

import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupGitBranchesMenuClosure3x8(private val index: Int,
                                                         private val submenuState: MutableState<ActiveSubmenuState>,
                                                         private val item: GitBranchesPopupItem,
                                                         private val pluginScope: PluginScope) : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    with(listItem) {
      // The item must be a MoreLocalBranchesSubmenu. It is cast inside submenuContent, so a wrong
      // kind fails only when the content is built.
      submenuItemCell(opts = opts,
                      title = "More Local Branches",
                      index = index,
                      submenuState = submenuState,
                      submenuContent = {
                        val localBranchesItems =
                          localBranches((item as GitBranchesPopupItem.MoreLocalBranchesSubmenu).repository)
                            .drop(3)
                            .map { toBranchesPopupLocalItem(it, (item as GitBranchesPopupItem.MoreLocalBranchesSubmenu).repository, false) }
                        GitBranchesMenu(pluginScope = pluginScope,
                                        branchesItems = localBranchesItems,
                                        remoteBranchesSearchable = true)
                      })
    }
  }
}
