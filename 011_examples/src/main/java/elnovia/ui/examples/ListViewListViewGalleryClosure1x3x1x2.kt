/*
 * Maps a list index to a ListItem whose key, item and match text all come from that index, so row
 * 42 gets key 42 and match text "42". The content closure captures idx and draws a default cell
 * labelled with it, taking colors from itemCellColors.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.itemCellColors

import elnovia.ReadScope
import elnovia.impl.Runtime.closure
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

internal object ListViewListViewGalleryClosure1x3x1x2 : (ReadScope, Int) -> ListItem<Int> {
  operator override fun invoke(scope: ReadScope, idx: Int): ListItem<Int> {
    return ListItem(
      key = idx,
      item = idx,
      textToMatch = idx.toString(),
      content = closure(arrayOf(idx)) { opts: ListItemOpts ->
        val text = idx.toString()
        // This scope stays open until defaultListCell returns, so the colors scope nests inside
        // it.
        enterScope(this, 1029)
        defaultListCell(
          text = text,
          listItemOpts = opts,
          cellColors = closure(arrayOf<Any?>()) { cellOpts: ListItemOpts ->
            enterScope(this, 1028)
            val colors = itemCellColors(cellOpts)
            exitScope(this)
            colors
          }
        )
        exitScope(this)
      }
    )
  }
}
