/*
 * Marks a debug session's children sync state as failed and carries the session start error
 * message.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugSessionEntity

internal class SetChildrenSyncStateFailed(private val debugSessionEntity: DebugSessionEntity,
                                          private val startSessionError: String?) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // A null error becomes an empty message, so FetchFailed always receives a non-null string
    // here.
    scope[debugSessionEntity, DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.FetchFailed(startSessionError ?: "")
  }
}
