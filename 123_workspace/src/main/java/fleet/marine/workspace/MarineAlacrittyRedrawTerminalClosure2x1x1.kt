/*
 * Change that puts the given history entries ahead of the notebook's existing history.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.marine.common.MarineCellEntity
import fleet.marine.common.MarineNotebookEntity
import kotlinx.collections.immutable.PersistentList

internal class MarineAlacrittyRedrawTerminalClosure2x1x1(
  private val notebookEntity: MarineNotebookEntity,
  private val history: PersistentList<String>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.set(
      notebookEntity,
      MarineNotebookEntity.historyAttr,
      history.addAll(notebookEntity.history)
    )
    // Old entries move back by history.size, so each cell's index is shifted to keep pointing at
    // the same command. For example, with 3 new entries, index 2 becomes 5. Cells with a null
    // index are left alone.
    notebookEntity.cells.forEach { cell ->
      cell.currentHistoryEntry?.let { currentHistoryEntry ->
        change.set(
          cell,
          MarineCellEntity.currentHistoryEntryAttr,
          currentHistoryEntry + history.size
        )
      }
    }
  }
}
