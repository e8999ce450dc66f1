package fleet.frontend.run.impl.terminal.view

import fleet.compose.theme.events.DragPosition
import elnovia.ui.events.HandlerScope

/**
 * Drag start: forgets the cell of the previous drag, so the first move of this one is reported.
 */
internal class TerminalMouseEventsTerminalPointerInputClosure1x1x2x1(
  private val terminalHitState: TerminalHitState,
) : (HandlerScope, DragPosition) -> Unit {
  override fun invoke(scope: HandlerScope, position: DragPosition) {
    terminalHitState.lastMovePosition = TerminalHitPosition.DEFAULT
  }
}
