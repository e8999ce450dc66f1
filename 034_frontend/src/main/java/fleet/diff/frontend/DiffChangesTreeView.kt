/*
 * Renders the changes tree of a diff view and the rows shown in it. The tree host box clips its
 * content and acts as one focus group. It tracks which changed files are selected, leaving out
 * removed ones, and creates one scroll state that both the overlay content and an overlaid box
 * receive. Rows pick a height and cell colors, then sit inside a path tooltip. Moved files get a
 * "renamed" or "moved" label with a short path worked out by a relativize helper.
 */
package fleet.diff.frontend

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.api.relativePath
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.overlay.OverlayHost
import fleet.frontend.VcsStatus
import fleet.frontend.statusIcon
import fleet.frontend.ui.PathPresentationOptions
import fleet.frontend.ui.withPathTooltip

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.components.TreePath
import elnovia.state
import elnovia.ui.components.tree.TreeHostKey
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.onTreeSelectionChange
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.changesTreeView(
  model: TreeModel<Any>,
  actions: List<Action>,
  modifier: Modifier = Modifier,
  testDataKeys: ChangesTreeTestDataKeys? = null,
) {
  Box(
    propagateMinConstraints = true,
    modifier = modifier
      .focusGroup()
      .clipToBounds()
  ) {
    // Selected files that still exist in the working tree
    val selected = onTreeSelectionChange(model)
      .mapNotNull { it.item as? ChangedFileItem }
      .filter { it.status != VcsStatus.Removed }
    // The same scrollState instance goes to both closures below, so the tree content and the
    // overlaid box share one scroll position.
    val scrollState = state(DiffChangesTreeViewChangesTreeViewScrollStateClosure1x1)

    OverlayHost(
      TreeHostKey,
      content = DiffChangesTreeViewChangesTreeViewClosure1x1(model, selected, scrollState, testDataKeys, actions),
    )
    // matchParentSize makes this box cover exactly the bounds of the overlay host drawn before it,
    // so it is layered on top.
    Box(
      Modifier.matchParentSize(),
      propagateMinConstraints = true,
      content = DiffChangesTreeViewChangesTreeViewClosure1x2(scrollState),
    )
  }
}

@Composable
fun ElnoviaContext.ChangedItem(
  treePath: TreePath,
  treeOpts: TreeItemOpts,
  item: ChangedItem,
  itemOpts: ChangedItemDisplayOpts,
  contextMenuModifier: Modifier = Modifier,
  controlContent: @Composable (size: Dp, decorationOpts: ItemCellColors) -> Unit = { _, _ -> },
) {
  boundary {
    // Heading rows are 28dp tall and all other rows 22dp; the height is passed on to the anchor
    // builder.
    val height = if (itemOpts.isHeading) {
      28.dp
    }
    else {
      22.dp
    }
    // Colors are resolved once from treeOpts and handed to the anchor builder, so the row and
    // controlContent use the same decoration.
    val decorationOpts = itemCellColors(treeOpts)

    withPathTooltip(
      item.fileAddress,
      item.workspaceRoot,
      presentationOptions = PathPresentationOptions.UserHomeRelative,
      anchorBuilder = DiffChangesTreeViewChangedItemClosure2x1(
        contextMenuModifier,
        itemOpts,
        height,
        treePath,
        treeOpts,
        controlContent,
        decorationOpts,
        item,
      ),
    )
  }
}

@Composable
internal fun RowScope.FileAndStatus(item: ChangedItem, showHint: Boolean, opts: TreeItemOpts, colors: ItemCellColors) {
  // The status icon and its 4dp gap appear only when the status maps to an icon, so no empty gap
  // is left otherwise.
  statusIcon(item.status)?.let { icon ->
    Icon(icon)
    Spacer(Modifier.width(4.dp))
  }

  item.icon?.let { icon ->
    Icon(icon)
    Spacer(Modifier.width(4.dp))
  }

  with(item) {
    // render is called with the item as receiver, using the hint flag, colors and options passed
    // in here.
    render(showHint, colors, opts)
  }
}

@Composable
fun RowScope.MovedFileAddress(
  address: FileAddress,
  oldAddress: FileAddress,
  workspaceRoot: FileAddress,
  addressColor: Color,
  operationColor: Color,
) {
  // The same parent directory means a rename, shown as just the old name; a different parent means
  // a move. Both `!!` throw when an address has no parent.
  val (operation, path) = if (parent(address)!! == parent(oldAddress)!!) {
    Pair("renamed", listOf(oldAddress.name))
  }
  else {
    // Fall back to the workspace-relative path when the relative one gets too long
    val relative = address.relativize(oldAddress)
    // A relative path of up to 6 components is kept. With 7 or more it falls back to the
    // workspace-relative path, and `!!` throws if that is null.
    Pair("moved", relative.takeIf { it.size < 7 } ?: relativePath(oldAddress, workspaceRoot)!!)
  }

  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).withPathTooltip(oldAddress, workspaceRoot, PathPresentationOptions.UserHomeRelative) {
    Row(
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      content = DiffChangesTreeViewMovedFileAddressClosure1x1(operation, operationColor, path, address, addressColor),
    )
  }
}

// Path from this file's directory to the other file, using ".." for each directory to leave
private fun FileAddress.relativize(other: FileAddress): List<String> {
  val thisDir: List<String> = path.components.dropLast(1)
  val otherDir: List<String> = other.path.components.dropLast(1)
  // -1 means no shared directory yet. The two indices move together, so after the loop i + 1 is
  // the length of the common prefix.
  var i = -1
  var j = -1
  while (i + 1 < thisDir.size && j + 1 < otherDir.size && thisDir[i + 1] == otherDir[j + 1]) {
    ++i
    ++j
  }
  val result = mutableListOf<String>()
  // Example: this a/b/c/f.kt and other a/x/g.kt share only "a", so i = 0. That adds two "..", then
  // "x", then "g.kt", giving [.., .., x, g.kt].
  repeat(thisDir.size - (i + 1)) {
    result.add("..")
  }
  result.addAll(otherDir.subList(j + 1, otherDir.size))
  result.add(other.path.name)
  return result
}
