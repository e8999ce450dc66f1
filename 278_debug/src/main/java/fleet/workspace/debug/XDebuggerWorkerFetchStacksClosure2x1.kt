/*
 * Waits until a suspension is in the Fetching state, then asks the backend for its stacks. On
 * success one change creates the stack entities and marks the suspension Fetched. On failure the
 * error message goes to XDebuggerWorkerUnwrapClosure2x1.
 */
package fleet.workspace.debug

import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.protocol.debug.DebugBackendApi
import kotlinx.coroutines.CoroutineScope

internal class XDebuggerWorkerFetchStacksClosure2x1(
  private val suspension: DebugSuspensionEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The backend call is made only after the sync state reads Fetching.
    waitFor { suspension.childrenSyncState == ChildrenSyncState.Fetching }
    val result = (suspension.backend.api as DebugBackendApi).listStacks(
      suspension.session.debugSessionId,
      suspension.suspensionId,
    )

    if (result is RpcResult.Success) {
      change {
        // Each stack's index is its list position, so the first stack gets 0.
        result.value.forEachIndexed { idx, debugStack ->
          DebugStackEntity(suspension, idx, debugStack)
        }
        suspension[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetched
      }
    }
    else {
      // A non-Success result must carry an error, or requireNotNull throws
      // IllegalArgumentException.
      val error = requireNotNull(result.errorOrNull)
      // the failure is recorded on the suspension entity
      change(XDebuggerWorkerUnwrapClosure2x1(suspension, error.message))
    }
  }
}
