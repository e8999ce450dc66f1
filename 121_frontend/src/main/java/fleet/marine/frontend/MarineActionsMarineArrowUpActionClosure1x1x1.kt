package fleet.marine.frontend

import kotlinx.coroutines.CoroutineScope
import elnovia.Cell
import elnovia.StateCell
import elnovia.readNonReactive

/**
 * Moves focus from the input of a cell to the output of the cell above it; the first cell keeps
 * its focus.
 */
internal class MarineActionsMarineArrowUpActionClosure1x1x1(
  private val notebookState: Cell<List<Cell<MarineCell>>>,
  private val cellState: Cell<MarineCell>,
  private val selectorState: StateCell<MarineCellFocus?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val cellUID = cellState.readNonReactive().uid
    val cells = notebookState.readNonReactive().map { it.readNonReactive() }
    val index = cells.indexOfFirst { it.uid == cellUID }
    if (index <= 0) return
    val previous = cells[index - 1]
    selectorState.update { MarineCellFocus(previous.uid, MarineCellPart.OUTPUT) }
  }
}
