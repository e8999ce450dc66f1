/*
 * Records a stack's received frames. It creates one frame entity per protocol frame, indexed by
 * list position, then marks the stack's children as Fetched.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.protocol.debug.DebugStackFrame

internal class StackFramesChange(
  private val debugStackFrames: List<DebugStackFrame>,
  private val stack: DebugStackEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    debugStackFrames.forEachIndexed { idx, debugStackFrame ->
      changeScope.DebugStackFrameEntity(idx, debugStackFrame, stack)
    }
    // This runs after the loop, so an empty frame list still leaves the stack marked Fetched.
    changeScope.set(stack, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.Fetched)
  }
}
