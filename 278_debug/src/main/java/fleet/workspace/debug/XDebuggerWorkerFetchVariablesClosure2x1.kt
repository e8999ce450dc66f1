/*
 * Waits for a condition on one stack frame, then asks the backend for its variables. It records
 * either the variables or the failure message through a database change.
 */
package fleet.workspace.debug

import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.common.debug.DebugStackFrameEntity
import fleet.kernel.change
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

internal class XDebuggerWorkerFetchVariablesClosure2x1(
  private val stackFrame: DebugStackFrameEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The backend is not queried until the condition built from this stack frame holds.
    waitFor(XDebuggerWorkerFetchVariablesClosure2x1x1(stackFrame))
    with(stackFrame.stack.suspension) {
      val result = backend.listFrameVariables(
        session.debugSessionId,
        suspensionId,
        stackFrame.debugStackFrameId
      )
      when (result) {
        is RpcResult.Success -> change(XDebuggerWorkerFetchVariablesClosure2x1x2x1(result.value, stackFrame))
        else -> {
          // On failure, the error message is recorded on the stack frame entity
          val failure = requireNotNull(result.errorOrNull())
          change(XDebuggerWorkerUnwrapClosure2x1(stackFrame, failure.message))
        }
      }
    }
  }
}
