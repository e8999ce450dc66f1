/*
 * Closure that reads the bound watch entity's children sync state anew each call, narrowing the
 * nullable result to non-null.
 */
package fleet.workspace.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.ChildrenSyncState

internal class XDebuggerWorkerFetchBoundDebugWatchEntitiesClosure2x1x1(private val boundDebugWatchEntity: BoundDebugWatchEntity) : () -> ChildrenSyncState? {
  override fun invoke(): ChildrenSyncState = boundDebugWatchEntity.childrenSyncState
}
