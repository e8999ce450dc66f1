/*
 * Writes a new terminal size into a TerminalOwnerEntity through a shared change scope, keeping the
 * stored rows and columns in step with the view.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.exists
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.kernel.SharedChangeScope

private class WindowSizeChange(private val terminalOwnerEntity: TerminalOwnerEntity, private val rows: Int, private val columns: Int) : (SharedChangeScope) -> Unit {
  override fun invoke(sharedChangeScope: SharedChangeScope) {
    // Skips entities that no longer exist and sizes that match, so an unchanged resize writes
    // nothing; for example 24×80 stored and sent again does nothing.
    if (terminalOwnerEntity.exists() && (terminalOwnerEntity.rows != rows || terminalOwnerEntity.columns != columns)) {
      sharedChangeScope.set(terminalOwnerEntity, TerminalOwnerEntity.rowsAttr, rows)
      sharedChangeScope.set(terminalOwnerEntity, TerminalOwnerEntity.columnsAttr, columns)
    }
  }
}
