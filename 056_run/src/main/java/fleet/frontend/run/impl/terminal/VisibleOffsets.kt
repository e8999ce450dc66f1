package fleet.frontend.run.impl.terminal

import andel.text.Text
import andel.text.TextRange

/**
 * Visible span [from, to) of text, with whoever last scrolled it.
 */
data class VisibleOffsets(val from: Long, val to: Long, val text: Text, val latestScrollAuthor: Any) {
  /** Nothing visible yet: both offsets -1, with empty text. */
  constructor() : this(-1L, -1L, Text.fromString(""), Any())

  internal fun toTextRange(): TextRange = TextRange(from, to)
}
