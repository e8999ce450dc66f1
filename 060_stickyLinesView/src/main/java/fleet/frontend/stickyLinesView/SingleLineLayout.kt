package fleet.frontend.stickyLinesView

import andel.lines.Line
import andel.lines.LineBasedHeight
import andel.lines.LinesLayout

/**
 * The layout of one sticky row: the single line [layoutInfo] of the parent editor (keeping its index,
 * so the gutter shows the parent's line number), [maxWidth] wide. Every offset and every start of
 * [lines] falls on that line.
 */
internal class SingleLineLayout(
  private val layoutInfo: Line,
  private val maxWidth: Float,
) : LinesLayout {
  override fun preferredWidth(): Float = maxWidth

  override fun linesCount(): Long = 1L

  override fun linesHeight(): LineBasedHeight = layoutInfo.totalHeight

  override fun lines(from: Long): Sequence<Line> = sequenceOf(layoutInfo)

  override fun line(offset: Long): Line = layoutInfo
}

/**
 * The line with its heights given the way the sticky rows name them: the absolute top of the line
 * with its indents ([absoluteIndentTop]), the height of its text in lines ([layoutHeightInLines]),
 * the indents above and below it (the interlines bound to it) and [layoutHeightRestY], the rest of
 * its height that is neither, in hundredths of a line. The total height is the sum of the four.
 */
internal fun Line.copy(
  absoluteIndentTop: LineBasedHeight,
  layoutHeightInLines: LineBasedHeight,
  layoutHeightIndentTop: LineBasedHeight,
  layoutHeightIndentBottom: LineBasedHeight,
  layoutHeightRestY: Long,
): Line =
  copy(
    lineTop = absoluteIndentTop,
    totalHeight = layoutHeightIndentTop + layoutHeightInLines + layoutHeightIndentBottom + LineBasedHeight(layoutHeightRestY),
    interlineHeightAbove = layoutHeightIndentTop,
    interlineHeightBelow = layoutHeightIndentBottom,
  )
