/*
 * Serializable record naming a debug session, an optional stack frame and an expression to
 * evaluate.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * A missing mode field decodes to EXPRESSION.
 */
@Serializable
data class DebugDocumentInfo(
  val sessionId: DebugSessionId,
  val frameId: DebugStackFrameId?,
  val expressionId: DebugExpressionId,
  val mode: EvaluationMode = EvaluationMode.EXPRESSION,
)
