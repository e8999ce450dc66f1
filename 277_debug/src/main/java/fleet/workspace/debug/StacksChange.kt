/*
 * Records a suspension's received stacks. It builds a stack entity for each protocol stack with
 * its list index, then sets the suspension's children sync state to Fetched.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.protocol.debug.DebugStack

internal class StacksChange(
  private val debugStacks: List<DebugStack>,
  private val suspension: DebugSuspensionEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    debugStacks.forEachIndexed { idx, debugStack ->
      changeScope.DebugStackEntity(suspension, idx, debugStack)
    }
    // An empty stack list still marks the suspension as Fetched.
    changeScope.set(suspension, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.Fetched)
  }
}
