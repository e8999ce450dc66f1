/*
 * Lines up one side of a diff view with the other sides by adding vertical padding to a wrapped
 * lines layout. The constructor walks our side and each entry of theirs in step with
 * LinesIterator, fragment by fragment. Wherever another side is taller, it records extra height
 * per line start (heightDiffs) and a running downward shift per line or part start (topOffsets).
 * This happens when a fragment has more lines on another side or a line there wraps taller.
 * Queries delegate to linesLayout and pass every line through toMyLine, and total height grows by
 * the accumulated padding.
 */
package fleet.diff.frontend

import andel.lines.Line
import andel.lines.LineBasedHeight
import andel.lines.LinesLayout
import andel.lines.max
import andel.text.Text
import andel.text.lastLine
import fleet.diff.common.DiffFragmentReader

class DiffSideLinesLayout(
  private val linesLayout: LinesLayout,
  text: Text,
  ourReader: DiffFragmentReader,
  theirs: List<Triple<Text, LinesLayout, DiffFragmentReader>>,
) : LinesLayout {

  /**
   * A line of ours whose first visual part was padded to match the first wrapped part of the line
   * at theirLineStart, on the side at theirIndex in theirs.
   */
  data class LineToExtend(
    val ourLineStart: Long,
    val theirIndex: Int,
    val theirLineStart: Long,
  )

  /**
   * Keyed by line or wrapped-part start offset: how far padding above pushes that line down.
   */
  private val topOffsets = HashMap<Long, LineBasedHeight>()

  /**
   * Keyed by start offset: height added to that line's totalHeight.
   */
  private val heightDiffs = HashMap<Long, LineBasedHeight>()

  /**
   * Padding added below the first wrapped part of our line, keyed by our line start.
   */
  private val softWrappedLines = HashMap<Long, LineBasedHeight>()

  private val linesToExtend = ArrayList<LineToExtend>()

  /**
   * Final accumulated shift, i.e. the sum of all padding; set once at the end of init.
   */
  private var extraHeight = LineBasedHeight.ZERO

  private data class WrappedLinesHeightDiff(
    val firstLineDh: LineBasedHeight,
    val restLinesDh: LineBasedHeight,
    val theirLine: LinesIterator.WrappedLine,
    val theirIndex: Int,
  )

  /**
   * Peeks the next line on every other side and keeps the tallest, returning null if none is
   * taller than ours. With ours 10 high (one part) and theirs 60 high with a first part of 20,
   * firstLineDh is 10 and restLinesDh is 40.
   */
  private fun measureHeightDiff(currentLine: LinesIterator.WrappedLine, theirIterators: List<LinesIterator>): WrappedLinesHeightDiff? {
    val otherLine = theirIterators
      .mapIndexedNotNull { idx, it -> if (it.hasNext()) it.peak() to idx else null }
      .maxByOrNull { (l, _) -> l.lineHeight }
    if (otherLine != null && otherLine.first.lineHeight > currentLine.lineHeight) {
      val (theirLine, theirIndex) = otherLine
      val firstLineDh = when {
        theirLine.firstPartHeight > currentLine.firstPartHeight -> theirLine.firstPartHeight - currentLine.firstPartHeight
        else -> LineBasedHeight.ZERO
      }
      val restLinesDh = theirLine.lineHeight - currentLine.lineHeight - firstLineDh
      return WrappedLinesHeightDiff(
        firstLineDh = firstLineDh,
        restLinesDh = restLinesDh,
        theirLine = theirLine,
        theirIndex = theirIndex,
      )
    }
    return null
  }

  /**
   * Absent map entries count as zero, so lines with no padding pass through unchanged.
   */
  private fun toMyLine(line: Line): Line {
    val dtop = topOffsets[line.from] ?: LineBasedHeight.ZERO
    val dh = heightDiffs[line.from] ?: LineBasedHeight.ZERO
    return line.copy(
      lineTop = line.lineTop + dtop,
      totalHeight = line.totalHeight + dh,
    )
  }

  init {
    val ourIterator = LinesIterator(text, linesLayout, ourReader)
    val theirIterators = theirs.map { (t, ll, fr) -> LinesIterator(t, ll, fr) }
    var fragmentNum = 0
    // accumulated top offset
    var dtop = LineBasedHeight.ZERO
    // Each pass ends by advancing every iterator by one line, so the sides move in parallel.
    while (ourIterator.hasNext() || theirIterators.any { it.hasNext() }) {
      while (ourIterator.hasNext() && ourIterator.skippedFragment(fragmentNum)) fragmentNum += 1
      val fragmentHeightDiff = when {
        // Our side has left the fragment, so the rest of each other side's fragment lines is
        // consumed and the tallest total wins. An empty fragment on our side becomes padding on
        // the next line; otherwise it only shifts later lines down.
        ourIterator.isAtLineAfterFragment(fragmentNum) -> {
          // our side is past the fragment: take the tallest of their remaining fragment lines
          val dh = theirIterators.fold(LineBasedHeight.ZERO) { h, iter ->
            var fh = LineBasedHeight.ZERO
            while (iter.hasNext() && !iter.isAtLineAfterFragment(fragmentNum)) {
              fh += iter.next().lineHeight
            }
            max(h, fh)
          }
          if (ourReader.lineCount(fragmentNum) == 0) {
            dh
          }
          else {
            dtop += dh
            LineBasedHeight.ZERO
          }
        }
        // Every other side has left the fragment, so our remaining fragment lines are consumed,
        // each taking the current shift.
        theirIterators.all { it.isAtLineAfterFragment(fragmentNum) } -> {
          while (ourIterator.hasNext() && !ourIterator.isAtLineAfterFragment(fragmentNum)) {
            val pl = ourIterator.next()
            if (dtop > LineBasedHeight.ZERO) {
              pl.parts.forEach { part ->
                topOffsets[part.from] = dtop
              }
            }
          }
          LineBasedHeight.ZERO
        }
        else -> {
          LineBasedHeight.ZERO
        }
      }

      if (ourIterator.hasNext()) {
        val currentLine = ourIterator.peak()
        // The first line (index 0) never receives a top offset.
        if (ourIterator.index > 0 && dtop > LineBasedHeight.ZERO) {
          currentLine.parts.forEach { part ->
            topOffsets[part.from] = dtop
          }
        }
        // a soft-wrapped line on their side may be taller than our current line
        measureHeightDiff(currentLine, theirIterators)?.let { diff ->
          if (diff.firstLineDh > LineBasedHeight.ZERO) {
            // First-part padding is stored under the first part's start; raising dtop before
            // handling the remaining parts pushes them below it.
            val from = currentLine.parts.first().from
            heightDiffs[from] = heightDiffs[from].let { it ?: LineBasedHeight.ZERO } + diff.firstLineDh
            dtop += diff.firstLineDh
            linesToExtend += LineToExtend(
              ourLineStart = currentLine.from,
              theirIndex = diff.theirIndex,
              theirLineStart = diff.theirLine.from
            )
            currentLine.parts.drop(1).forEach { part ->
              topOffsets[part.from] = dtop
            }
          }

          if (diff.restLinesDh > LineBasedHeight.ZERO) {
            // The remaining padding is stored under the whole line's start and is also reported as
            // soft-wrap padding.
            heightDiffs[currentLine.from] = heightDiffs[currentLine.from].let { it ?: LineBasedHeight.ZERO } + diff.restLinesDh
            dtop += diff.restLinesDh
            softWrappedLines[currentLine.from] = diff.restLinesDh
          }

        }
      }

      if (fragmentHeightDiff > LineBasedHeight.ZERO) {
        // With our side exhausted, the padding attaches to the start of our text's last line.
        val from = if (!ourIterator.hasNext()) {
          val view = text.view()
          view.lineStartOffset(view.lastLine)
        }
        else {
          ourIterator.peak().from
        }

        heightDiffs[from] = heightDiffs[from].let { it ?: LineBasedHeight.ZERO } + fragmentHeightDiff
        dtop += fragmentHeightDiff
      }

      if (ourIterator.hasNext()) ourIterator.next()
      theirIterators.forEach { iterator ->
        if (iterator.hasNext()) iterator.next()
      }
    }
    extraHeight = dtop
  }

  override fun preferredWidth(): Float = linesLayout.preferredWidth()

  override fun linesCount(): Long = linesLayout.linesCount()

  /**
   * Height comes from the wrapped layout plus the padding added by toMyLine.
   */
  override fun linesHeight(): LineBasedHeight = linesLayout.linesHeight() + extraHeight

  override fun lines(from: Long): Sequence<Line> = sequence {
    for (line in linesLayout.lines(from)) {
      yield(toMyLine(line))
    }
  }

  /**
   * Scans from the first line and returns the exact top match, or the line just above top. Past
   * the end it returns the last line, and the !! throws if the layout yields no lines.
   */
  fun line(top: LineBasedHeight): Line {
    var prevLine: Line? = null
    for (line in linesLayout.lines(0L)) {
      val newLine = toMyLine(line)
      when {
        newLine.lineTop == top -> {
          return newLine
        }

        prevLine != null && prevLine.lineTop < top && newLine.lineTop > top -> {
          return prevLine
        }

        else -> prevLine = newLine
      }
    }
    return prevLine!!
  }

  override fun line(offset: Long): Line {
    return lines(offset).take(1).first()
  }

  /**
   * Returns the internal list itself, filled during construction.
   */
  fun extendedLines(): List<LineToExtend> = linesToExtend

  fun extendedSoftWrappedLines() = softWrappedLines
}
