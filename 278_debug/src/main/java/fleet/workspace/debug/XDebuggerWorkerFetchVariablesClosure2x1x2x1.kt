/*
 * A change-scope closure that creates one variable entity under the stack frame for each backend
 * variable in the list.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugVariableEntity
import fleet.protocol.debug.DebugVariable

internal class XDebuggerWorkerFetchVariablesClosure2x1x2x1(val variables: List<DebugVariable>, val stackFrame: DebugStackFrameEntity) : kotlin.Function1<ChangeScope, Unit> {
  override fun invoke(p1: ChangeScope) {
    variables.forEach { debugVariable ->
      p1.DebugVariableEntity(stackFrame, debugVariable)
    }
    // The state is set in the same change as the new entities, so an empty list still marks the
    // frame Fetched.
    p1.set(stackFrame, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.Fetched)
  }
}
