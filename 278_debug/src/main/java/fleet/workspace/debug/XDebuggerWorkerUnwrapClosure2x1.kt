package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity

/**
 * Records on [entity] that fetching its children failed with [message].
 */
internal class XDebuggerWorkerUnwrapClosure2x1(
  private val entity: DebugEntity,
  private val message: String?,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.set(entity, DebugEntity.childrenSyncStateAttr, ChildrenSyncState.FetchFailed(message ?: "failed to fetch children"))
  }
}
