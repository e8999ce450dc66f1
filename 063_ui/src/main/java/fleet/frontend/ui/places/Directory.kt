package fleet.frontend.ui.places

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.common.places.PlaceEntity
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.UiText
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.places.PlacesTreeNode
import fleet.util.bifurcan.List

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * A folder of the places tree: [name] is shown (several merged folders show as "a/b"), [fileAddress] is the
 * folder itself and [children] are its sorted entries.
 */
data class Directory(
  val name: String,
  val fileAddress: FileAddress,
  val children: List<PlacesTreeNode>,
) : PlacesTreeNode {
  override val priority: Long get() = 2L
  override val itemsCount: Int = children.sumOf { it.itemsCount }

  override fun toTreeItem(
    itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
    itemActionsRenderFn: (ElnoviaContext, node: PlaceEntity, TreePath, TreeItemOpts) -> Unit,
  ): TreeItem<PlacesTreeNode>? {
    val children = children
    return TreeItem(
      key = fileAddress,
      item = this,
      expandable = true,
      autoExpand = true,
      children = {
        children
          .filter(PlacesTreeNode::displayed)
          .mapNotNull { child -> child.toTreeItem(itemCellColors, itemActionsRenderFn) }
      },
      textToMatch = name,
      content = { path, opts ->
        TreeItemDecoration(
          path,
          opts,
          colors = { itemOpts -> itemCellColors(this, itemOpts) },
          modifier = defaultTreeItemDecorationModifier().focusData {
            if (opts.isCursor) put(FleetDataKeys.files, listOf(ContextFile(fileAddress, ContextFileType.Directory)))
          },
        ) { _, _, colors ->
          Icon(IconKeys.folder, palette = colors.palette)
          Spacer(Modifier.width(4.dp))
          UiText(name, color = colors.text)
        }
      },
    )
  }

  override fun displayed(): Boolean = children.any { it.displayed() }

  override fun compareTo(other: PlacesTreeNode): Int {
    if (other !is Directory) return 0
    return name.compareTo(other.name)
  }
}
