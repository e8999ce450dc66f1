package fleet.frontend.run.impl.terminal.view

import elnovia.ui.events.HandlerScope

/**
 * Drag end: the recorded cell no longer belongs to a drag.
 */
internal class TerminalMouseEventsTerminalPointerInputClosure1x1x2x2(
  private val terminalHitState: TerminalHitState,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    terminalHitState.lastMovePosition = TerminalHitPosition.DEFAULT
  }
}
