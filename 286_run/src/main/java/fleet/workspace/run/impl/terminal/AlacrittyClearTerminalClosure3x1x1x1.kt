/*
 * Reads the clear timestamp of the terminal owner attached to a given output parent.
 */
package fleet.workspace.run.impl.terminal

import com.jetbrains.rhizomedb.entity
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.TerminalOwnerEntity

internal class AlacrittyClearTerminalClosure3x1x1x1(private val parent: EntityWithOutput) : () -> Long {
  override fun invoke(): Long {
    // Gives 0L when there is no owner or no timestamp.
    return entity(TerminalOwnerEntity.terminalAttr, parent)?.clearTimestamp ?: 0L
  }
}
