package fleet.frontend.navigationBar

import fleet.frontend.filetree.FilesTreeOptions
import fleet.frontend.filetree.WorkspaceTreeItem
import fleet.kernel.plugins.PluginScope
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

/** The rows of [item]'s children in the popup's tree: rows of their own, not the root. */
internal class NavigationBarTreeItemClosure(
  private val item: WorkspaceTreeItem,
  private val pluginScope: PluginScope,
  private val filesTreeOptions: FilesTreeOptions,
) : (ReadScope) -> List<TreeItem<WorkspaceTreeItem>> {
  override fun invoke(scope: ReadScope): List<TreeItem<WorkspaceTreeItem>> =
    item.children.map { it.treeItem(pluginScope, filesTreeOptions, root = false) }
}
