package fleet.diff.common

import andel.text.Text
import andel.text.TextLines

/**
 * The parts of a text an editor shows around a diff: each changed block with [context] lines above
 * and below, plus [expandedRegions], merged where they meet. Each slice runs from a line start to
 * the end of a line (separator left out).
 */
fun buildDiffSlices(
  reader: DiffFragmentReader,
  text: Text,
  textLines: TextLines,
  context: Long,
  expandedRegions: List<LongRange> = emptyList(),
): List<LongRange> {
  val blocks = (0 until reader.fragmentCounts()).map { i ->
    val start = reader.startLine(i).toLong()
    // a block with no lines on this side ends on the line above it, so it has as many context lines as the other side
    start to start + reader.lineCount(i) - 1
  }
  return slicesOfLineBlocks(blocks, text, textLines, context, expandedRegions)
}

@JvmName("buildDiffSlicesOfReader")
fun DiffFragmentReader.buildDiffSlices(
  text: Text,
  textLines: TextLines,
  context: Long,
  expandedRegions: List<LongRange> = emptyList(),
): List<LongRange> = buildDiffSlices(this, text, textLines, context, expandedRegions)

/** Slices of an inline diff, whose line i stands for line i of [text]: changed lines and their context. */
fun InlineDiff.buildDiffSlices(text: Text, textLines: TextLines, contextLineSize: Int): List<LongRange> {
  val blocks = lines.indices.filter { lines[it].type != null }.map { it.toLong() to it.toLong() }
  return slicesOfLineBlocks(blocks, text, textLines, contextLineSize.toLong(), emptyList())
}

@JvmName("buildDiffSlicesOfInlineDiff")
fun buildDiffSlices(diff: InlineDiff, text: Text, textLines: TextLines, contextLineSize: Int): List<LongRange> =
  diff.buildDiffSlices(text, textLines, contextLineSize)

/** Line blocks (first and last line, both included) widened by [context] and joined with [expanded]. */
private fun slicesOfLineBlocks(
  blocks: List<Pair<Long, Long>>,
  text: Text,
  textLines: TextLines,
  context: Long,
  expanded: List<LongRange>,
): List<LongRange> {
  if (textLines.isEmpty()) return emptyList()
  val lastLine = textLines.size - 1L
  val charRanges = blocks.map { (first, last) ->
    val from = (first - context).coerceIn(0L, lastLine)
    val to = (last + context).coerceIn(from, lastLine)
    textLines.lineStartOffset(from)..textLines.lineEndOffset(to)
  } + expanded.map { it.first.coerceIn(0L, text.charCount)..it.last.coerceIn(0L, text.charCount) }
  val merged = ArrayList<LongRange>()
  for (range in charRanges.sortedBy { it.first }) {
    val previous = merged.lastOrNull()
    // Ranges that overlap or sit on neighbouring lines are joined into one slice.
    if (previous != null && textLines.offsetToLineNumber(range.first) <= textLines.offsetToLineNumber(previous.last) + 1) {
      merged[merged.size - 1] = previous.first..maxOf(previous.last, range.last)
    }
    else {
      merged.add(range)
    }
  }
  return merged
}
