/*
 * Renders the More Local Branches submenu entry, whose content lists the repository's local
 * branches beyond the first three in a nested branches menu.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupGitBranchesMenuClosure3x8(
  private val index: Int,
  private val submenuState: MutableState<ActiveSubmenuState?>,
  private val item: GitBranchesPopupItem,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
    @Composable
    override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
      elnovia.impl.Runtime.enterScope(context, 41)
      // The content drops the first three local branches, so with five branches only the fourth
      // and fifth are listed, and with three or fewer the nested menu gets an empty list; its last
      // argument is always true here.
      submenuItemCell(
          context = context,
          idx = index,
          opts = opts,
          presentationText = "More Local Branches",
          submenuState = submenuState,
          content = {
            val localBranchesItems = (item as GitBranchesPopupItem.MoreLocalBranchesSubmenu).repository
                .localBranches()
                .drop(3)
                .map { it.toBranchesPopupLocalItem((item as GitBranchesPopupItem.MoreLocalBranchesSubmenu).repository, false) }

            elnovia.impl.Runtime.enterScope(context, 40)
            GitBranchesMenu(context, pluginScope, localBranchesItems, true)

            elnovia.impl.Runtime.exitScope(context)
          },
      )

      // Closes outer scope 41; nested scope 40 opens and closes inside the content lambda, around
      // the menu call only.
      elnovia.impl.Runtime.exitScope(context)
    }
}
