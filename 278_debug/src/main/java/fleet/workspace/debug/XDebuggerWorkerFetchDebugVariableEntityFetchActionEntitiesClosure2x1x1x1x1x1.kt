/*
 * Turns a fetch-action placeholder into real children. Within one shared change it creates an
 * entity for each fetched variable under the parent's frame, then deletes the placeholder.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugVariableEntity
import fleet.kernel.shared
import fleet.protocol.debug.DebugVariable

internal class XDebuggerWorkerFetchDebugVariableEntityFetchActionEntitiesClosure2x1x1x1x1x1(
  private val variables: List<DebugVariable>,
  private val fetchActionVariable: DebugVariableEntity,
  private val parentVariable: DebugVariableEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      for (v in variables) {
        DebugVariableEntity(v.idx, parentVariable.frame, v, parentVariable)
      }
      fetchActionVariable.delete()
    }
  }
}
