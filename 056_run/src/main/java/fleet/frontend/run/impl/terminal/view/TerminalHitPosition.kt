package fleet.frontend.run.impl.terminal.view

/**
 * A pointer position in terminal cells: the column within the line and the line counted from the
 * first visible text chunk.
 */
internal data class TerminalHitPosition(val column: Long, val line: Long) {
  companion object {
    /** The top-left cell, used before any position has been recorded. */
    val DEFAULT = TerminalHitPosition(0L, 0L)
  }
}
