/*
 * Returns the given variable entity's children sync state, read from the entity on each
 * invocation.
 */
package fleet.workspace.debug

import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugVariableEntity

internal class VariableChildrenSyncState(
  private val debugVariableEntity: DebugVariableEntity,
) : () -> ChildrenSyncState {
  override fun invoke(): ChildrenSyncState {
    return debugVariableEntity.childrenSyncState
  }
}
