/*
 * Renders a 300 dp tall list of 10000 rows, each labelled with its index through the default list
 * cell and item cell colors. The composable invoke opens a scope on the context and applies the
 * height modifier. Inside that, it builds a list model whose itemAt closure turns each index into
 * a ListItem with the index as both id and data. Confirming items prints them and returns
 * Propagate.STOP. Each enterScope is closed by a matching exitScope in reverse order, so the
 * scopes nest strictly.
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
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.withModifier

internal object ListViewListViewGalleryClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  operator override fun invoke(nr: ElnoviaContext) {
      enterScope(nr, 1022)
      val modifier = Modifier
      // The closure runs with the context as receiver, which is why the inner enterScope calls
      // pass this instead of nr.
      with(nr) { withModifier(modifier.height(300.dp), closure(arrayOf<Any?>()) {
        enterScope(this, 1021)
        enterScope(this, 1020)
        val value = listModel(
          10000,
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
                // This scope wraps only the defaultListCell call, and the colors lambda opens its
                // own scope nested inside it.
                enterScope(this, 1019)
                defaultListCell(
                  text = text,
                  opts = opts,
                  cellColors = closure(arrayOf<Any?>()) { cellOpts: ListItemOpts ->
                    enterScope(this, 1018)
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
        // The model's scope closes here, before listView runs, so only model construction sits
        // inside it.
        exitScope(this)
        listView(value, autoFocus = true)
        exitScope(this)
      }) }
      // Closes the outermost scope opened at the top of invoke.
      exitScope(nr)
  }
}
