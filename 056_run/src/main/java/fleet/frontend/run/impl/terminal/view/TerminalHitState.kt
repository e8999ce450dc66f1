package fleet.frontend.run.impl.terminal.view

/**
 * Provide a way for terminal hit handler to hold states.
 */
internal class TerminalHitState{
  /**
   * Starts at DEFAULT until the first move is recorded.
   */
  var lastMovePosition: TerminalHitPosition = TerminalHitPosition.DEFAULT
  // Accumulates wheel differences between scroll events
  var wheelDiffAcc: Float = 0f
}
