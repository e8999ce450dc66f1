/*
 * Sets a debug session's children sync state to Fetched within a database change, the success
 * counterpart of SetChildrenSyncStateFailed.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugSessionEntity

internal class SetChildrenSyncStateFetched(private val debugSessionEntity: DebugSessionEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // Overwrites any earlier state, including FetchFailed.
    scope[debugSessionEntity, DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetched
  }
}
