/*
 * Change that records an ExecutionUnitBegin command in the notebook's history.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.marine.common.MarineNotebookEntity
import fleet.protocol.run.TerminalUpdate

internal class MarineAlacrittyRedrawTerminalClosure2x1x3(
  private val update: TerminalUpdate,
  private val notebookEntity: MarineNotebookEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The update must be an ExecutionUnitBegin; any other kind makes this cast throw.
    val update = update as TerminalUpdate.ExecutionUnitBegin
    // A blank command, or one equal to the last entry, is skipped. History [ls] plus "ls" stays
    // [ls].
    if (update.command.isNotBlank() && notebookEntity.history.lastOrNull() != update.command) {
      change.set(
        notebookEntity, MarineNotebookEntity.historyAttr,
        notebookEntity.history.add(update.command)
      )
    }
  }
}
