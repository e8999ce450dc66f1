/*
 * Asks the suspension's debug backend to evaluate the expression in REPL context, at the given
 * stack frame. The call runs inside runOrShowDialogIfIndexing under the label "Evaluate
 * expression". Its nullable result is returned as is, so callers must handle null as well as
 * success or failure.
 */
package fleet.frontend.debug

import fleet.api.RpcResult
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugEvaluateContext
import fleet.protocol.debug.DebugQueryFailure
import fleet.protocol.debug.DebugVariable

import kotlinx.coroutines.CoroutineScope

internal class DebugConsoleViewOnNoteInputEvaluateResultClosure5x1(
  private val suspension: DebugSuspensionEntity,
  private val debugStackFrameEntity: DebugStackFrameEntity,
  private val expression: String,
) : suspend (CoroutineScope) -> RpcResult<DebugVariable, DebugQueryFailure>? {
  override suspend fun invoke(scope: CoroutineScope): RpcResult<DebugVariable, DebugQueryFailure>? = runOrShowDialogIfIndexing("Evaluate expression") {
    // The session, suspension and frame ids together choose the paused frame whose scope the
    // expression sees.
    suspension.backend.evaluateText(
      suspension.session.debugSessionId,
      suspension.suspensionId,
      debugStackFrameEntity.debugStackFrameId,
      DebugEvaluateContext.Repl,
      expression)
  }
}
