/*
 * Gives the item cell colors for a tree item being renamed: the theme colors for the given
 * options, with only the background replaced by transparent.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object WorkspaceTreeRenameTreeItemClosure : @Composable ((ElnoviaContext, ItemOpts) -> ItemCellColors) {
  @Composable override fun invoke(context: ElnoviaContext, itemOpts: ItemOpts): ItemCellColors {
    // itemCellColors is called with the context as receiver, and copy keeps every other color
    // unchanged.
    return with(context) { itemCellColors(itemOpts) }.copy(background = Color.Transparent)
  }
}
