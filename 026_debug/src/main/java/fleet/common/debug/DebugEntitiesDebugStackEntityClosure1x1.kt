/*
 * Initializes a newly created DebugStackEntity from a protocol DebugStack: links it to its
 * suspension, stores idx as its position and copies the stack's presentation and id.
 */
package fleet.common.debug

import fleet.protocol.debug.DebugStack

internal class DebugEntitiesDebugStackEntityClosure1x1(private val suspension: DebugSuspensionEntity, private val idx: Int, private val debugStack: DebugStack) : (DebugStackEntity) -> Unit {
  override fun invoke(entity: DebugStackEntity) {
    entity.suspension = suspension
    entity.index = idx
    entity.presentation = debugStack.presentation
    // only the first stack is fetched right away
    entity.childrenSyncState = if (idx == 0) ChildrenSyncState.Fetching else ChildrenSyncState.NotFetched
    entity.debugStackId = debugStack.id
  }
}
