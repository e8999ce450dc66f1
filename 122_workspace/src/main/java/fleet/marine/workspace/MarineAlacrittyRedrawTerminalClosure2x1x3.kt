/*
 * Runs as a change-scope callback that records the command from an execution-unit-begin terminal
 * update in the notebook's history.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.marine.common.MarineNotebookEntity
import fleet.protocol.run.TerminalUpdate

// Appends a non-blank command to the notebook's history unless it repeats the last entry.
internal class MarineAlacrittyRedrawTerminalClosure2x1x3(
  private val update: TerminalUpdate,
  private val notebookEntity: MarineNotebookEntity,
) : (ChangeScope) -> Unit {
  override operator fun invoke(change: ChangeScope) {
    // The cast throws ClassCastException for any other TerminalUpdate kind.
    val command = (update as TerminalUpdate.ExecutionUnitBegin).command
    // Only the last entry is compared, so history [ls, pwd] plus ls still appends.
    if (command.isNotBlank() && notebookEntity.history.lastOrNull() != command) {
      with(change) {
        set(notebookEntity, MarineNotebookEntity.historyAttr, notebookEntity.history.add(command))
      }
    }
  }
}
