package fleet.frontend.run.impl.terminal.view

import andel.text.TextRange

/**
 * Starts the last applied range at the leader's new visible range.
 */
internal class TerminalScrollFollowingTerminalScrollFollowingOldRangeCellClosure1x1(
  private val leaderNewVisibleRange: TextRange,
) : () -> TextRange {
  override fun invoke(): TextRange = leaderNewVisibleRange
}
