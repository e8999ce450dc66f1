package fleet.frontend.filetree

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts

/**
 * The row of one files tree item: its icon and its name (the matched part highlighted), then
 * [topContent] beside the name and [rightContent] at the end of the row, all in the colors that
 * [itemCellColors] gives for the row's state.
 */
@Composable
fun ElnoviaContext.FileCell(
  treePath: TreePath,
  item: WorkspaceTreeItem,
  treeItemOpts: TreeItemOpts,
  itemCellColors: @Composable ElnoviaContext.(ItemOpts) -> ItemCellColors,
  topContent: (@Composable RowScope.(ItemCellColors) -> Unit)? = null,
  rightContent: (@Composable ElnoviaContext.() -> Unit)? = null,
) {
  val context = this
  TreeItemDecoration(treePath, treeItemOpts, colors = itemCellColors) { _, opts, colors ->
    Icon(fileCellIcon(item), palette = colors.palette.ifEmpty { null })
    Spacer(Modifier.width(4.dp))
    UiText(
      buildStringWithMatcher(item.name, opts.matcher, TextStyleKeys.default, colors.text),
      style = TextStyleKeys.default,
    )
    topContent?.invoke(this, colors)
    if (rightContent != null) {
      Spacer(Modifier.weight(1f))
      context.rightContent()
    }
  }
}

/** The icon of a files tree item: a folder for directories and for items without an entry, else the file's own icon. */
private fun fileCellIcon(item: WorkspaceTreeItem): ThemeKey<String> {
  val entry = (item as? FileWorkspaceTreeItem)?.deepestEntry?.takeIf { it.exists() }
  return when {
    entry == null || entry is FSDirectory -> IconKeys.folder
    else -> entry.fileAddress().fileIcon()
  }
}
