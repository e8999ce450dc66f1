package fleet.frontend.ui.places

/** Whether a character of a match's preview line is whitespace, for counting the line's indentation. */
internal object MatchCompanionRenderMatchLeadingWhitespaceCountClosure : (Char) -> Boolean {
  override fun invoke(c: Char): Boolean = c.isWhitespace()
}
