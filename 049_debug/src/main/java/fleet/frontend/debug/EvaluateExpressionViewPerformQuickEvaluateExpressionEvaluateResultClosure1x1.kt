/*
 * Evaluates an expression on the suspension's debug backend in the chosen stack frame. It returns
 * the RPC result, which is either a DebugVariable or a DebugQueryFailure.
 */
package fleet.frontend.debug

import fleet.api.RpcResult
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.protocol.debug.DebugEvaluateContext
import fleet.protocol.debug.DebugQueryFailure
import fleet.protocol.debug.DebugVariable

internal class EvaluateExpressionViewPerformQuickEvaluateExpressionEvaluateResultClosure1x1(
  private val suspension: DebugSuspensionEntity,
  private val activeFrame: DebugStackFrameEntity,
  private val expression: String
) : suspend () -> RpcResult<DebugVariable, DebugQueryFailure> {
  override suspend fun invoke(): RpcResult<DebugVariable, DebugQueryFailure> {
    // The target is named by session id, suspension id and frame id, and the expression is
    // evaluated in the Watch context. The caller suspends while the backend call runs.
    return suspension.backend.evaluateText(
      suspension.session.debugSessionId,
      suspension.suspensionId,
      activeFrame.debugStackFrameId,
      DebugEvaluateContext.Watch,
      expression
    )
  }
}
