/*
 * A suspending closure that asks the selected debug session's backend about the expression at a
 * captured editor offset. Each step returns null as soon as something is missing: no selected
 * session, no suspension, no active frame, or an offset that can't be rebased onto the current
 * document.
 */
package fleet.frontend.debug

import andel.CapturedOffset
import andel.rebaseOrNull
import fleet.common.debug.suspension
import fleet.common.document.asDocument
import fleet.common.document.EditorEntity
import fleet.protocol.debug.ExpressionInfo
import kotlinx.coroutines.CoroutineScope

internal class DebugActionsPerformEditorHoverExpressionInfoClosure2x1(
  private val offset: CapturedOffset,
  private val editor: EditorEntity
) : suspend (CoroutineScope) -> ExpressionInfo? {
  override suspend fun invoke(scope: CoroutineScope): ExpressionInfo? {
    val (selectedDebugView, selectedSession) = findSelectedDebugSession()
                                               ?: return null

    val suspension = selectedSession.suspension
                     ?: return null

    val frame =
      selectedDebugView.activeDebugFrame(
        selectedSession
      )
      ?: return null

    val offsetRebased =
      offset.rebaseOrNull(editor.document.asDocument())
      ?: return null

    val info =
      suspension.backend.getExpressionInfo(
        selectedSession.debugSessionId,
        suspension.suspensionId,
        frame.debugStackFrameId,
        editor.document.uid,
        offsetRebased
      ).getOrNull()

    return info
  }
}
