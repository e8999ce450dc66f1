/*
 * Renders the same 300 dp tall list of 10000 index rows as the first variant, but passes
 * ListViewOptions with shortcutsDisabled set to true into the model. The composable invoke opens a
 * scope and applies the height modifier. Inside that, listModel receives the options, a confirm
 * handler that prints the items and returns Propagate.STOP, and an itemAt closure that maps each
 * index to a ListItem drawn with the default cell. Each enterScope is paired with an exitScope in
 * reverse order, so the nested scopes close innermost first.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext
import elnovia.impl.Runtime.closure
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.model.Propagate
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.withModifier

internal object ListViewListViewGalleryClosure1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  operator override fun invoke(nr: ElnoviaContext) {
      enterScope(nr, 1027)
      val modifier = Modifier
      with(nr) { withModifier(modifier.height(300.dp), closure(arrayOf<Any?>()) {
        enterScope(this, 1026)
        enterScope(this, 1025)
        // The options argument is the only difference from the first variant, and every other
        // argument is identical.
        val value = listModel(
          10000,
          options = ListViewOptions(
            shortcutsDisabled = true
          ),
          onConfirm = closure(arrayOf<Any?>()) { items: List<Int> ->
            println("confirmed items: $items")
            Propagate.STOP
          },
          itemAt = closure(arrayOf<Any?>()) { idx: Int ->
            ListItem(
              id = idx,
              data = idx,
              content = closure(arrayOf(idx)) { opts: ListItemOpts ->
                val text = idx.toString()
                enterScope(this, 1024)
                // The cell's scope opens just before this call and closes right after it, with the
                // cellColors scope nested inside.
                defaultListCell(
                  text = text,
                  opts = opts,
                  cellColors = closure(arrayOf<Any?>()) { cellOpts: ListItemOpts ->
                    enterScope(this, 1023)
                    val colors = itemCellColors(cellOpts)
                    exitScope(this)
                    colors
                  }
                )
                exitScope(this)
              }
            )
          }
        )
        // The model's scope ends before listView, and the surrounding scope still stays open until
        // the end of the closure.
        exitScope(this)
        listView(value, autoFocus = true)
        exitScope(this)
      }) }
      // Balances the enterScope at the top of invoke.
      exitScope(nr)
  }
}
