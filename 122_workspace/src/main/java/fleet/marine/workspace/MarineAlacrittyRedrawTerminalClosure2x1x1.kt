package fleet.marine.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.marine.common.MarineCellEntity
import fleet.marine.common.MarineNotebookEntity
import kotlinx.collections.immutable.PersistentList

// Puts the given history in front of the notebook's history and shifts each cell's history index by its size.
internal class MarineAlacrittyRedrawTerminalClosure2x1x1(
  private val notebookEntity: MarineNotebookEntity,
  private val history: PersistentList<String>,
) : (ChangeScope) -> Unit {
  /**
   * Example: a history of 2 entries put before 3 existing ones moves a cell's index 1 to 3,
   * keeping it on the same command.
   */
  override operator fun invoke(change: ChangeScope) {
    with(change) {
      set(notebookEntity, MarineNotebookEntity.historyAttr, history.addAll(notebookEntity.history))

      // Cells with no current history entry stay unset rather than being shifted.
      notebookEntity.cells.forEach { cell ->
        cell.currentHistoryEntry?.let { currentHistoryEntry ->
          set(cell, MarineCellEntity.currentHistoryEntryAttr, currentHistoryEntry + history.size)
        }
      }
    }

  }
}
