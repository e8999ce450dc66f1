/*
 * Replaces a fetch-action variable entity with real child entities. Inside one shared block it
 * creates an entity for each received variable, under the parent and in the parent's frame, then
 * deletes the fetch-action entity.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugVariableEntity
import fleet.kernel.shared
import fleet.protocol.debug.DebugVariable

internal class FetchActionVariableChange(
  private val variables: List<DebugVariable>,
  private val fetchActionVariable: DebugVariableEntity,
  private val parentVariable: DebugVariableEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      variables.forEach {
        // Each child takes its index from the protocol variable's idx.
        DebugVariableEntity(it.idx, parentVariable.frame, it, parentVariable)
      }
      delete(fetchActionVariable)
    }
  }
}
