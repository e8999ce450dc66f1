/*
 * Turns a position in the popup's flat item list into a ListItem and picks the action handler from
 * the item's kind. Each handler is wrapped by elnovia.impl.Runtime.closure together with an array
 * of the values it uses. Header and separator rows pass the "header" or "separator" strings and
 * false by position. Head and branch rows also set the text that speed search matches against.
 * Rows that can open a submenu get the row index and the shared submenu state, so their handlers
 * can work on it.
 */
package fleet.git.frontend

import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.list.ListItem

internal class GitBranchesPopupGitBranchesMenuClosure3(private val items: List<GitBranchesPopupItem>, private val pluginScope: PluginScope) : (Int, MutableState<ActiveSubmenuState?>) -> ListItem<GitBranchesPopupItem> {
    override fun invoke(index: Int, submenuState: MutableState<ActiveSubmenuState?>): ListItem<GitBranchesPopupItem> {
        // index must lie within items; a value outside that range makes the list access throw.
        val item = items[index]
        // This when is used as an expression and has no else branch, so it must cover every
        // subtype of GitBranchesPopupItem. A new subtype will not compile until it gets a branch
        // here.
        val listItem: ListItem<GitBranchesPopupItem> = when (item) {
            is GitBranchesPopupItem.RepositoryBranchesHeader -> ListItem(
                index,
                item,
                "header",
                false,
                onAction = elnovia.impl.Runtime.closure(arrayOf<Any?>(item), GitBranchesPopupGitBranchesMenuClosure3x1(item)))
            is GitBranchesPopupItem.RepositoriesSeparator -> ListItem(
                index,
                item,
                "separator",
                false,
                onAction = elnovia.impl.Runtime.closure(arrayOf<Any?>(), GitBranchesPopupGitBranchesMenuClosure3x2))
            is GitBranchesPopupItem.CreateNewBranchAction -> ListItem(
                index,
                item,
                onAction = elnovia.impl.Runtime.closure(arrayOf<Any?>(item), GitBranchesPopupGitBranchesMenuClosure3x3(item)))
            is GitBranchesPopupItem.ResolveConflictsAction -> ListItem(
                index,
                item,
                onAction = elnovia.impl.Runtime.closure(arrayOf<Any?>(), GitBranchesPopupGitBranchesMenuClosure3x4))
            is GitBranchesPopupItem.FetchAction -> ListItem(
                index,
                item,
                onAction = elnovia.impl.Runtime.closure(arrayOf<Any?>(), GitBranchesPopupGitBranchesMenuClosure3x5))
            is GitBranchesPopupItem.HeadBranchItem -> {
                // Speed search matches the head row on head.presentable(), not on any refname.
                val head = item.repository.head
                ListItem(
                    index,
                    item,
                    speedSearchText = head.presentable(),
                    onAction = elnovia.impl.Runtime.closure(
                        arrayOf<Any?>(head, item, index, submenuState),
                        GitBranchesPopupGitBranchesMenuClosure3x6(head, index, item, submenuState)))
            }
            is GitBranchesPopupItem.BranchItem -> {
                // For an ordinary branch row, speed search matches the raw refname.
                val refname = item.refname
                ListItem(
                    index,
                    item,
                    speedSearchText = refname,
                    onAction = elnovia.impl.Runtime.closure(
                        arrayOf<Any?>(item, index, submenuState, pluginScope),
                        GitBranchesPopupGitBranchesMenuClosure3x7(item, index, submenuState, pluginScope)))
            }
            is GitBranchesPopupItem.MoreLocalBranchesSubmenu -> ListItem(
                index,
                item,
                onAction = elnovia.impl.Runtime.closure(
                    arrayOf<Any?>(index, submenuState, item, pluginScope),
                    GitBranchesPopupGitBranchesMenuClosure3x8(index, submenuState, item, pluginScope)))
            is GitBranchesPopupItem.RemoteBranchesSubmenu -> ListItem(
                index,
                item,
                onAction = elnovia.impl.Runtime.closure(
                    arrayOf<Any?>(index, submenuState, item, pluginScope),
                    GitBranchesPopupGitBranchesMenuClosure3x9(index, submenuState, item, pluginScope)))
        }
        return listItem
    }
}
