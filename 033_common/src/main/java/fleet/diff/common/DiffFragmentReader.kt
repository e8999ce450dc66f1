package fleet.diff.common

import andel.text.Text
import andel.text.TextRange
import andel.text.textLines

/** Reads the fragments of a side-by-side diff on one side, against that side's text. */
class DiffFragmentReader(
  private val fragments: List<SideBySideDiffFragment>,
  val text: Text,
  private val left: Boolean,
) {
  private val lines = text.textLines()

  private fun range(index: Int): TextRange = fragments[index].let { if (left) it.leftRange else it.rightRange }

  internal fun lineOf(offset: Long): Int = lines.offsetToLineNumber(offset.coerceIn(0L, text.charCount)).toInt()

  fun fragmentCounts(): Int = fragments.size

  fun fragmentType(index: Int): DiffFragmentType = fragments[index].type

  /** The fragment's lines on this side, separators included. */
  fun editRange(index: Int): TextRange = range(index)

  /**
   * Where the fragment stands on this side: its start, or for a fragment with no lines here (its interline hangs below
   * the line above it), where [paintRange] puts it, as its [endOffsetExcluding] too.
   */
  fun startOffset(index: Int): Long = paintRange(index).start

  fun endOffsetExcluding(index: Int): Long = range(index).let { if (it.isEmpty()) paintRange(index).end else it.end }

  fun startLine(index: Int): Int = lineOf(range(index).start)

  /** Number of lines of the fragment on this side; 0 where the other side added them. */
  fun lineCount(index: Int): Int {
    val range = range(index)
    if (range.isEmpty()) return 0
    return lineOf(range.end - 1) - lineOf(range.start) + 1
  }

  /**
   * The fragment's lines without the separator of the last one; for a fragment with no lines here, the end of the line
   * above it (its interline hangs below that line), or its start on the first line.
   */
  fun paintRange(index: Int): TextRange {
    val range = range(index)
    if (range.isEmpty()) return if (range.start > 0) TextRange(range.start - 1, range.start - 1) else range
    val lastLine = lines[lineOf(range.end - 1)]
    return TextRange(range.start, maxOf(range.start, minOf(range.end, lastLine.toChar)))
  }

  /** Word-level changes of the fragment on this side, in document offsets. */
  fun wordRanges(index: Int): List<TextRange> =
    fragments[index].wordDiff.map { if (left) it.oldRange else it.newRange }

  fun wordIsMovedAst(index: Int): List<Boolean>? = fragments[index].wordIsMovedAst
}

/** Offsets of lines [startLine] until [endLine] of [text], the last line's separator included. */
internal fun offsetRange(startLine: Int, endLine: Int, text: Text): TextRange {
  val lines = text.textLines()
  fun lineStart(line: Int): Long = if (line < lines.size) lines.lineStartOffset(line) else text.charCount
  val start = lineStart(startLine)
  return TextRange(start, maxOf(start, lineStart(endLine)))
}
