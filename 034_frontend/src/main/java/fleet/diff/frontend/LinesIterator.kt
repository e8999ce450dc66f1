/*
 * Steps through the text's logical lines by index and gathers the layout lines each one wraps
 * into, along with their total height. The fragment checks compare the index with the line just
 * past a diff fragment.
 */
package fleet.diff.frontend

import andel.lines.Line
import andel.lines.LineBasedHeight
import andel.lines.LinesLayout
import andel.text.Text
import andel.text.textLines

import fleet.diff.common.DiffFragmentReader

/**
 * Iterates over lines with wrapping enabled
 * A single logical line (i.e a line in doc.lines) may correspond to multiple physical lines (i.e [LinesLayout.lines])
 */
internal class LinesIterator(
  text: Text,
  private val layout: LinesLayout,
  private val reader: DiffFragmentReader,
) {
  private val lines = textLines(text.view(), trailingAnchor = true)
  var index: Int = 0

  fun peak(): WrappedLine {
    val currentLine = lines[index]
    // Layout lines are taken from the logical line's first char until one starts in another
    // logical line.
    val wrappedLines = layout.lines(currentLine.fromChar).takeWhile { line ->
      lines.atCharOffset(line.from).lineNumber == currentLine.lineNumber
    }.toList()

    // Height runs from the first part's top to the last part's bottom. Parts at tops 0 and 40,
    // with the last 20 high, give 60.
    return WrappedLine(
      from = wrappedLines.first().from,
      to = wrappedLines.last().to,
      lineIdx = index,
      lineHeight = wrappedLines.last().lineTop + wrappedLines.last().totalHeight - wrappedLines.first().lineTop,
      parts = wrappedLines
    )
  }
  fun next(): WrappedLine {
    val lineInfo = peak()
    index = (index + 1).coerceAtMost(lines.size)
    return lineInfo
  }

  fun hasNext() = index < lines.size

  fun isAtLineAfterFragment(fragmentIdx: Int) : Boolean = index == afterFragmentLine(reader, fragmentIdx)

  fun skippedFragment(fragmentIdx: Int) : Boolean = index > afterFragmentLine(reader, fragmentIdx)

  private fun afterFragmentLine(reader: DiffFragmentReader, fragmentIdx: Int): Int =
    if (fragmentIdx >= reader.fragmentCounts()) Int.MAX_VALUE
    else reader.startLine(fragmentIdx) + reader.lineCount(fragmentIdx)

  data class WrappedLine(
    val from: Long,
    val to: Long,
    val lineIdx: Int,
    val lineHeight: LineBasedHeight,
    val parts: List<Line>
  ) {
    val firstPartHeight = parts.first().totalHeight
  }
}
