package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.plugins.PluginScope
import elnovia.CapturedBindings
import elnovia.withoutElnovia
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.events.HandlerScope

internal class BottomTreeFocusHandler(
  private val treeModel: TreeModel<WorkspaceTreeItem>,
  private val capturedBindings: CapturedBindings,
  private val switchFocusToTree: () -> Unit,
  private val pluginScope: PluginScope
) : (HandlerScope) -> Unit {
  override fun invoke(buttonScope: HandlerScope) {
    // Falls back to the root item when the first selected path has no parent.
    val rootItem = treeModel.root.item
    val root = rootItem.root
    val parentTreeItem = withoutElnovia(capturedBindings) {
      // Yields null if the selection is empty or its first entry is null.
      treeModel.selection.firstOrNull()?.last()?.let { treeModel.parentItem(it) }
    }?.item ?: rootItem
    // Focus moves to the tree before the async selection change is queued.
    switchFocusToTree()
    pluginScope.changeAsync { selectParentChange(root, parentTreeItem, treeModel) }
  }
}

/**
 * In a change: creates a new folder under [parent] through the tree's [root], and selects it so its
 * name can be typed. Nothing is selected when the root creates nothing there.
 */
internal fun ChangeScope.selectParentChange(root: WorkspaceTreeRoot, parent: WorkspaceTreeItem, treeModel: TreeModel<WorkspaceTreeItem>) {
  with(root) {
    newFile(parent, directory = true)?.let { newFolderItem ->
      treeModel.select(newFolderItem.treePath())
    }
  }
}
