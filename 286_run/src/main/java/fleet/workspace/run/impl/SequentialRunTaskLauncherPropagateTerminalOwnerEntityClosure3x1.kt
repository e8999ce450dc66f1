/*
 * Records the terminal's owner and size for a run node inside the shared part of a change. The
 * upsert is keyed on terminalAttr equal to the node, so the same entity is updated on repeated
 * calls.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.upsert
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.common.user.UserEntity
import fleet.kernel.shared

internal class SequentialRunTaskLauncherPropagateTerminalOwnerEntityClosure3x1(private val node: RunNodeEntity, private val owner: UserEntity?, private val rows: Int, private val columns: Int) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      TerminalOwnerEntity.upsert(TerminalOwnerEntity.terminalAttr, node) {
        it[TerminalOwnerEntity.ownerAttr] = owner
        it[TerminalOwnerEntity.rowsAttr] = rows
        it[TerminalOwnerEntity.columnsAttr] = columns
        // Each call resets the clear timestamp to 0L.
        it[TerminalOwnerEntity.clearTimestampAttr] = 0L
      }
    }
  }
}
