/*
 * Initializes a new DebugSuspensionEntity from a Suspended session event and links it to its
 * session and its DebugBackendService.
 */
package fleet.common.debug

import fleet.protocol.debug.DebugSessionState

internal class DebugEntitiesDebugSuspensionEntityClosure1x1(private val event: DebugSessionState.Suspended, private val debugSessionEntity: DebugSessionEntity, private val backend: DebugBackendService) : (DebugSuspensionEntity) -> Unit {
  override fun invoke(entity: DebugSuspensionEntity) {
    entity.suspensionId = event.suspensionId
    entity.breakpointId = event.breakpointId
    entity.session = debugSessionEntity
    entity.backend = backend
    // This is always Fetching here, whereas stacks and frames start as Fetching only at index 0.
    entity.childrenSyncState = ChildrenSyncState.Fetching
  }
}
