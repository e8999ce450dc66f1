/*
 * Returns the columns and rows of the first terminal owner entity referencing the parent, or null
 * when there is none.
 */
package fleet.workspace.run.impl.terminal

import com.jetbrains.rhizomedb.entities
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.TerminalOwnerEntity

internal class ResizeTerminalSizeQuery(private val parent: EntityWithOutput) : () -> Pair<Int, Int>? {
  override fun invoke(): Pair<Int, Int>? {
    val resizeEvents = entities(TerminalOwnerEntity.terminalAttr, parent).toList()
    return if (resizeEvents.isNotEmpty()) {
      // Owners beyond the first are ignored.
      resizeEvents.map { it.columns to it.rows }.first()
    } else
      // no terminal owner to take the size from
      null
  }
}
