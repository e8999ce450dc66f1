package elnovia.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Button
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

// The unused varargs come before the named arguments, so that no positional call of the other forms can reach these.

/**
 * [notebook] under other names: [cells] are the cell states, [onCellsChange] is drawn between two
 * cells (given the index of the cell above, it may offer to change the cells there),
 * [cellContainer] wraps the list of cells (it is given the cell list to draw) and [renderCell]
 * draws one cell.
 */
@Composable
fun <ID, State> ElnoviaContext.notebook(
  vararg noClash: Unit,
  cells: List<NotebookCellState<ID, State>>,
  onCellsChange: @Composable ElnoviaContext.(Int) -> Unit,
  cellContainer: @Composable ElnoviaContext.(@Composable ElnoviaContext.() -> Unit) -> Unit,
  renderCell: @Composable ElnoviaContext.(ID, State) -> Unit,
) {
  val context = this
  notebook(
    cellStates = cells,
    separator = onCellsChange,
    notebookWrapper = { cellList -> cellContainer(context, cellList) },
    cellRenderFn = renderCell,
  )
}

/**
 * A notebook of text cells: every cell holds its text in a state cell and is drawn as a text
 * input with a Run button. [onAddCell] is drawn between two cells (given the index of the cell
 * above); each edit of a cell calls [onCellUpdate] with the cell's id and new text (the caller
 * writes it where it keeps it), and Run calls [onExecute] with the cell's id and text.
 */
@Composable
fun <ID> ElnoviaContext.notebook(
  cells: List<NotebookCellState<ID, StateCell<String>>>,
  vararg noClash: Unit,
  onAddCell: @Composable ElnoviaContext.(Int) -> Unit,
  onCellUpdate: (HandlerScope, ID, String) -> Unit,
  onExecute: (HandlerScope, ID, String) -> Unit,
) {
  notebook(
    cellStates = cells,
    separator = onAddCell,
  ) { id, text ->
    Row(verticalAlignment = Alignment.CenterVertically) {
      withModifier(Modifier.weight(1f)) {
        textInput(read(text)) { scope, newText -> onCellUpdate(scope, id, newText) }
      }
      Button(text = "Run") { onExecute(this, id, text.read()) }
    }
  }
}
