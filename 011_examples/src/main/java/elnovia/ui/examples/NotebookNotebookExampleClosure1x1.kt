/*
 * Shows a notebook beside a log of messages. The left pane, weighted 2, renders the notebook. The
 * right pane, weighted 1, lists every string in updates inside a vertical scroll. Both panes share
 * the cells and updates state, so messages added while the notebook renders show up in the right
 * pane's list.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import kotlinx.collections.immutable.persistentListOf
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.notebook
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

internal object NotebookNotebookExampleClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // The notebook starts with two cells from newCell, and the callbacks below are built around
      // this same state.
      val cells = state { listOf(newCell(), newCell()) }
      // A persistent list, so each add in renderCell returns a new list for update to store
      // instead of changing the old one.
      val updates = state { persistentListOf<String>() }

      Row {
        withModifier(Modifier.weight(2f)) {
          // Read once here and passed as cells, so the notebook shows the list as it stood at this
          // read.
          val currentCells = read(cells)
          notebook(
            cells = currentCells,
            onCellsChange = NotebookNotebookExampleClosure1x1x1x1x1(cells),
            cellContainer = { cellList ->
              updates.update(NotebookNotebookExampleClosure1x1x1x1x2x1)
              Button(
                text = "Update Random Cell",
                onClick = NotebookNotebookExampleClosure1x1x1x1x2x2(cells)
              )
              Spacer(modifier = Modifier.height(8.dp))
              cellList(this)
            },
            renderCell = { id, state ->
              // Every render is logged to the updates panel on the right
              updates.update { it.add("Render cell $id") }
              UiText("$id: $state")
            }
          )
        }
        // Weight 1 against the notebook's 2 gives this log one third of the row width.
        withModifier(Modifier.weight(1f)) {
          scroll(direction = ScrollDirection.VERTICAL) {
            Column {
              for (update in read(updates)) {
                UiText(update)
              }
            }
          }
        }
      }
    }
  }
}
