/*
 * Creates one variable entity per fetched variable under the given stack frame in a change scope,
 * then marks the frame's children fetched.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugVariableEntity
import fleet.protocol.debug.DebugVariable

private class FetchVariablesChangeAction(private val variables: List<DebugVariable>,
                                         private val stackFrame: DebugStackFrameEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    variables.forEach {
      changeScope.DebugVariableEntity(stackFrame, it)
    }
    // Runs after all variables are added; an empty list still marks the frame Fetched.
    changeScope[stackFrame, DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetched
  }
}
