/*
 * Waits until a stack is in the Fetching state, then asks the backend for its frames. On success
 * one change creates the frame entities and marks the stack Fetched. On failure the error message
 * goes to XDebuggerWorkerUnwrapClosure2x1.
 */
package fleet.workspace.debug

import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.protocol.debug.DebugBackendApi
import kotlinx.coroutines.CoroutineScope

internal class XDebuggerWorkerFetchStackFramesClosure2x1(
  private val stack: DebugStackEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The backend call is made only after the sync state reads Fetching.
    waitFor { stack.childrenSyncState == ChildrenSyncState.Fetching }
    val suspension = stack.suspension
    val result = (suspension.backend.api as DebugBackendApi).listStackFrames(
      stack.suspension.session.debugSessionId,
      suspension.suspensionId,
      stack.debugStackId
    )
    if (result is RpcResult.Success) {
      change {
        // Each frame's index is its list position, so the third frame gets 2.
        result.value.forEachIndexed { idx, debugStackFrame ->
          DebugStackFrameEntity(idx, debugStackFrame, stack)
        }
        // Fetched is set in the same change block that creates the frames.
        stack[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetched
      }
    }
    else {
      val error = requireNotNull(result.errorOrNull)
      // the failure is recorded on the stack entity
      change(XDebuggerWorkerUnwrapClosure2x1(stack, error.message))
    }
  }
}
