/*
 * Exposes a bound watch entity's children sync state as a function that rereads it on every call.
 */
package fleet.workspace.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.ChildrenSyncState

class ChildrenSyncStateGetter(private val boundDebugWatchEntity: BoundDebugWatchEntity) : () -> ChildrenSyncState {
    override fun invoke(): ChildrenSyncState = boundDebugWatchEntity.childrenSyncState
}
