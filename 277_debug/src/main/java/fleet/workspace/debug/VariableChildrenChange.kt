/*
 * Stores a variable's received children. It creates an entity for each protocol variable in the
 * parent's frame with the parent as owner, then marks the parent's children as Fetched.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugVariableEntity
import fleet.protocol.debug.DebugVariable

internal class VariableChildrenChange(
  private val variables: List<DebugVariable>,
  private val debugVariableEntity: DebugVariableEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    variables.forEach {
      changeScope.DebugVariableEntity(debugVariableEntity.frame, it, debugVariableEntity)
    }
    // An empty list still marks the parent as Fetched.
    changeScope.set(debugVariableEntity, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.Fetched)
  }
}
