/*
 * Builds a change that marks a debug entity's children sync state as failed, carrying the error
 * message.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity

private class SetFetchFailedState(private val debugEntity: DebugEntity, private val message: String?) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    with(change) {
      // A null message is stored as an empty string rather than null.
      debugEntity[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.FetchFailed(message ?: "")
    }
  }
}
