/*
 * Writes a terminal's window size into shared state. SharedWindowSizeUpdate sets the owner
 * entity's rows and columns inside a shared change. windowUpdate builds one and applies it
 * directly to the receiver scope.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.exists
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.kernel.SharedChangeScope

internal class SharedWindowSizeUpdate(
  private val terminalOwnerEntity: TerminalOwnerEntity,
  private val rows: Int,
  private val columns: Int
) : (SharedChangeScope) -> Unit {

  override fun invoke(shared: SharedChangeScope) {
    // Deleted entities and unchanged sizes are skipped. For example, if 24 by 80 is stored and 24
    // by 80 is requested, nothing is written. If either dimension differs, both are written.
    if (exists(terminalOwnerEntity) && (terminalOwnerEntity.rows != rows || terminalOwnerEntity.columns != columns)) {
      shared.set(terminalOwnerEntity, TerminalOwnerEntity.rowsAttr, rows)
      shared.set(terminalOwnerEntity, TerminalOwnerEntity.columnsAttr, columns)
    }
  }
}

/** Sets the terminal size of [terminalOwnerEntity] to [rows] by [columns] in this shared change, when it differs. */
internal fun SharedChangeScope.windowUpdate(terminalOwnerEntity: TerminalOwnerEntity, rows: Int, columns: Int) =
  SharedWindowSizeUpdate(terminalOwnerEntity, rows, columns)(this)
