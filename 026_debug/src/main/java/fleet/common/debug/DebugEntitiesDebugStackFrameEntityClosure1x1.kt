/*
 * Initializes a new DebugStackFrameEntity from a protocol DebugStackFrame: stores idx as its
 * position in the stack, links the owning DebugStackEntity and copies the frame's position,
 * presentation, id and canBeDropped flag.
 */
package fleet.common.debug

import fleet.protocol.debug.DebugStackFrame

internal class DebugEntitiesDebugStackFrameEntityClosure1x1(private val idx: Int, private val stack: DebugStackEntity, private val debugStackFrame: DebugStackFrame) : (DebugStackFrameEntity) -> Unit {
  override fun invoke(entity: DebugStackFrameEntity) {
    entity.index = idx
    entity.stack = stack
    entity.position = debugStackFrame.position
    entity.presentation = debugStackFrame.presentation
    // only the top frame is fetched right away
    entity.childrenSyncState = if (idx == 0) ChildrenSyncState.Fetching else ChildrenSyncState.NotFetched
    entity.debugStackFrameId = debugStackFrame.id
    entity.canBeDropped = debugStackFrame.canBeDropped
  }
}
