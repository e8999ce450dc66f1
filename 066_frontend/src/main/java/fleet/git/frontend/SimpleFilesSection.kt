/*
 * Models a named group of changed files as a node in a changes tree. It supplies prebuilt child
 * nodes, converts itself into an expandable tree item whose row is drawn by the shared ChangedItem
 * composable, and renders its name in semi-bold with an optional count of its changes.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import fleet.api.FileAddress
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.ChangedItemDisplayOpts
import fleet.frontend.VcsStatus
import elnovia.ClosureContext
import elnovia.model.ThemeKey
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

data class SimpleFilesSection(
  override val name: String,
  override val icon: ThemeKey<String>?,
  val children: List<TreeItem<ChangedItem>>,
  val changes: List<ChangedItem>,
  val alwaysVisible: Boolean
) : ChangedItem {
  /**
   * The key is the name itself, so two sections with the same name get the same tree key and
   * height key.
   */
  override val key: String = name

  /**
   * A section has no VCS state of its own, so its status is always Unchanged.
   */
  override val status: VcsStatus = VcsStatus.Unchanged

  override fun toTreeItem(
    startPadding: Dp,
    offset: (ClosureContext, Int) -> Dp,
    showHint: Boolean
  ): TreeItem<ChangedItem> {
    return TreeItem(
      key = key,
      item = this,
      heightKey = key,
      expandable = true,
      collapsable = true,
      autoExpand = alwaysVisible || changes.isNotEmpty(),
      calculateXOffset = offset,
      children = { children },
      textToMatch = "",
      content = { treePath: TreePath, treeOpts: TreeItemOpts ->
        ChangedItem(treePath, treeOpts, this@SimpleFilesSection,
                    ChangedItemDisplayOpts(true,
                                           showHint,
                                           false,
                                           startPadding))
      })
  }

  @Composable
  override fun RowScope.render(
    showHint: Boolean,
    colors: ItemCellColors,
    opts: TreeItemOpts
  ) {
    renderNameAndHint(name,
                      hint = if (showHint) changes.size.toString() else null,
                      colors,
                      opts,
                      nameStyle = TextStyleKeys.defaultSemiBold)
  }

  /**
   * No single file or workspace backs a section, so both addresses are null.
   */
  override val fileAddress: FileAddress? get() = null

  override val workspaceRoot: FileAddress? get() = null
}
