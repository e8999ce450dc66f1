package fleet.frontend.ui.editor

import andel.lines.LineBasedHeight
import andel.lines.LinesLayout

/** The height of the lines of [layout] that [range] spans, from the top of its first line to the bottom of its last. */
internal fun foldableRangeHeight(layout: LinesLayout, range: LongRange): LineBasedHeight {
  val first = layout.line(range.first)
  val last = layout.line(range.last)
  return last.lineTop + last.totalHeight - first.lineTop
}
