package andel.lines

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.text.Text
import andel.text.TextRange
import androidx.compose.ui.unit.Dp
import fleet.util.CancellationToken

/**
 * A visual line: the text [from]..[to] (a hard line, or a part of one that soft wraps split, folded ranges inside),
 * number [lineIdx] from the top, starting at height [lineTop] and taking [totalHeight] with the interlines bound to it.
 */
data class Line(
  val from: Long,
  val to: Long,
  val lineIdx: Long,
  val lineTop: LineBasedHeight,
  val totalHeight: LineBasedHeight,
  val width: Float = 0f,
  /** The part of [totalHeight] taken by the interlines bound above the line. */
  val interlineHeightAbove: LineBasedHeight = LineBasedHeight.ZERO,
  /** The part of [totalHeight] taken by the interlines bound below the line. */
  val interlineHeightBelow: LineBasedHeight = LineBasedHeight.ZERO,
) {
  val lineHeight: LineBasedHeight get() = totalHeight
  val range: TextRange get() = TextRange(from, to)
}

/** The visual lines of a text, top to bottom. */
interface LinesLayout {
  fun preferredWidth(): Float
  fun linesCount(): Long
  fun linesHeight(): LineBasedHeight
  /** The lines from the one holding [from] down to the last. */
  fun lines(from: Long): Sequence<Line>
  /** The line holding [offset]; an offset at a soft wrap belongs to the line it starts. */
  fun line(offset: Long): Line
}

/** Where a line of text breaks to fit the width. */
interface SoftWrapBuilder {
  /** The offsets strictly inside [from]..[to] of [text] at which the line is broken, ascending. */
  fun wraps(text: CharSequence, from: Int, to: Int): List<Int>
  /** The same wrapping for another width and char width. */
  fun clone(width: Float, charWidth: Float): SoftWrapBuilder
  /** Whether [other] breaks lines elsewhere than this one. */
  fun wrappingChanged(other: SoftWrapBuilder): Boolean
  /** Whether this wrapping set to [width] and [charWidth] breaks lines elsewhere than now. */
  fun wrappingChanged(width: Float, charWidth: Float): Boolean = wrappingChanged(clone(width, charWidth))
  /** [clone] for a width and char width given in dp. */
  fun clone(width: Dp, charWidth: Dp): SoftWrapBuilder = clone(width.value, charWidth.value)
  /** [wrappingChanged] for a width and char width given in dp. */
  fun wrappingChanged(width: Dp, charWidth: Dp): Boolean = wrappingChanged(width.value, charWidth.value)
}

/** The builder that [LinesCache] names as its own. */
typealias FixedWidthSoftWrapBuilder = LinesCache.FixedWidthSoftWrapBuilder

/**
 * The layout of [text]: its hard lines split by [softWrapBuilder], folded ranges ([folds]) joined into the line
 * they start in, each line as tall as one line of text plus the [interlines] bound above or below it.
 */
class LinesCache private constructor(
  val text: Text,
  val inlays: Intervals<Long, Inlay>,
  val interlines: Intervals<Long, Interline>,
  val inlayMeasurer: ((Inlay) -> Float)?,
  val folds: Intervals<Long, Fold>,
  val foldsMeasurer: ((Fold) -> Float)?,
  val softWrapBuilder: SoftWrapBuilder,
  private val all: List<Line>,
) : LinesLayout {
  val textLength: Long get() = text.charCount

  override fun preferredWidth(): Float = all.maxOfOrNull { it.width } ?: 0f
  override fun linesCount(): Long = all.size.toLong()
  override fun linesHeight(): LineBasedHeight = all.lastOrNull()?.let { it.lineTop + it.totalHeight } ?: LineBasedHeight.ZERO

  private fun indexOf(offset: Long): Int {
    // the last line starting at or before the offset
    var lo = 0
    var hi = all.size - 1
    while (lo < hi) {
      val mid = (lo + hi + 1) / 2
      if (all[mid].from <= offset) lo = mid else hi = mid - 1
    }
    return lo
  }

  override fun line(offset: Long): Line = all[indexOf(offset)]
  override fun lines(from: Long): Sequence<Line> = all.subList(indexOf(from), all.size).asSequence()
  fun nth(index: Long): Line = all[index.toInt()]
  fun nth(index: Int): Line = all[index]

  /** The layout after the heights of [interlines] or of [folds] changed. */
  fun updateHeights(
    interlines: IntervalsQuery<Long, Interline> = this.interlines,
    folds: IntervalsQuery<Long, Fold> = this.folds,
    invalidatedHeightOffsets: Collection<Long> = emptyList(),
  ): LinesCache = fromText(text, inlays, interlines, inlayMeasurer, folds, foldsMeasurer, softWrapBuilder)

  /** The same layout wrapped by [softWrapBuilder]. */
  fun copy(softWrapBuilder: SoftWrapBuilder = this.softWrapBuilder): LinesCache =
    fromText(text, inlays, interlines, inlayMeasurer, folds, foldsMeasurer, softWrapBuilder)

  /** The layout of [text] with the same widgets and wrapping. */
  fun edit(text: Text, inlays: IntervalsQuery<Long, Inlay> = this.inlays, interlines: IntervalsQuery<Long, Interline> = this.interlines,
           folds: IntervalsQuery<Long, Fold> = this.folds): LinesCache =
    fromText(text, inlays, interlines, inlayMeasurer, folds, foldsMeasurer, softWrapBuilder)

  /**
   * Wraps lines of monospaced text at [width] pixels, each char [charWidth] wide; with [wrapAtWords] a line breaks
   * after its last whitespace that fits, when there is one.
   */
  data class FixedWidthSoftWrapBuilder(
    val width: Float = Float.POSITIVE_INFINITY,
    val charWidth: Float = 1f,
    val wrapAtWords: Boolean = true,
  ) : SoftWrapBuilder {
    override fun wraps(text: CharSequence, from: Int, to: Int): List<Int> {
      if (width.isInfinite() || charWidth <= 0f) return emptyList()
      val columns = maxOf(1, (width / charWidth).toInt())
      val out = ArrayList<Int>()
      var start = from
      while (to - start > columns) {
        var cut = start + columns
        if (wrapAtWords) {
          val space = (cut downTo start + 1).firstOrNull { text[it - 1].isWhitespace() }
          if (space != null) cut = space
        }
        out.add(cut)
        start = cut
      }
      return out
    }

    override fun clone(width: Float, charWidth: Float): SoftWrapBuilder = copy(width = width, charWidth = charWidth)

    override fun wrappingChanged(other: SoftWrapBuilder): Boolean = other != this
  }

  companion object {
    fun fromText(
      text: Text,
      inlays: IntervalsQuery<Long, Inlay> = Intervals.droppingCollapsed().empty(),
      interlines: IntervalsQuery<Long, Interline> = Intervals.droppingCollapsed().empty(),
      inlayMeasurer: ((Inlay) -> Float)? = null,
      folds: IntervalsQuery<Long, Fold> = Intervals.droppingCollapsed().empty(),
      foldMeasurer: ((Fold) -> Float)? = null,
      softWrapBuilder: SoftWrapBuilder = FixedWidthSoftWrapBuilder(),
      token: CancellationToken = CancellationToken.NonCancellable,
    ): LinesCache {
      val inlays = inlays.toIntervals()
      val interlines = interlines.toIntervals()
      val folds = folds.toIntervals()
      val s = text.toString()
      val foldList = folds.asIterable().filter { it.to > it.from }.sortedBy { it.from }
      val ranges = ArrayList<Pair<Long, Long>>()
      // hard lines, joined across folds
      var start = 0
      var i = 0
      var foldIdx = 0
      while (true) {
        token.checkCancelled()
        var nl = s.indexOf('\n', i)
        while (foldIdx < foldList.size && foldList[foldIdx].to <= i) foldIdx++
        val fold = foldList.getOrNull(foldIdx)
        if (fold != null && nl >= 0 && fold.from <= nl) {
          i = maxOf(i, fold.to.toInt())
          foldIdx++
          continue
        }
        val end = if (nl < 0) s.length else nl
        var partStart = start
        for (w in wrapsAsShown(s, start, end, foldList, softWrapBuilder)) {
          ranges.add(partStart.toLong() to w.toLong())
          partStart = w
        }
        ranges.add(partStart.toLong() to end.toLong())
        if (nl < 0) break
        start = nl + 1
        i = start
      }
      val lines = ArrayList<Line>(ranges.size)
      var top = LineBasedHeight.ZERO
      for ((idx, r) in ranges.withIndex()) {
        val (from, to) = r
        val bound = interlines.query(from, to).filter { it.from in from..to && (it.from < to || idx == ranges.size - 1 || ranges[idx + 1].first > to) }
        var height = LineBasedHeight.ONE_LINE
        var above = LineBasedHeight.ZERO
        var below = LineBasedHeight.ZERO
        for (b in bound) if (b.data.placement == Interline.Placement.Inline) {
          height += b.data.height
          if (b.data.binding == Interline.Binding.AboveLine) above += b.data.height else below += b.data.height
        }
        val inlayWidth = inlayMeasurer?.let { m -> inlays.query(from, to).sumOf { m(it.data).toDouble() }.toFloat() } ?: 0f
        lines.add(Line(from, to, idx.toLong(), top, height, (to - from) * charWidthOf(softWrapBuilder) + inlayWidth, above, below))
        top += height
      }
      return LinesCache(text, inlays, interlines, inlayMeasurer, folds, foldMeasurer, softWrapBuilder, lines)
    }

    /** The intervals of a query, as [Intervals] (kept as they are when they are so already, collapsed ones too). */
    private fun <V> IntervalsQuery<Long, V>.toIntervals(): Intervals<Long, V> =
      this as? Intervals<Long, V> ?: Intervals.keepingCollapsed<Long, V>().fromIntervals(asIterable())

    /**
     * The soft wraps of the line [start]..[end] as it is shown: a folded range in it counts as its placeholder ("...",
     * three characters), not as its text, and no wrap falls inside it.
     */
    private fun wrapsAsShown(s: String, start: Int, end: Int, folds: List<Interval<Long, Fold>>, builder: SoftWrapBuilder): List<Int> {
      val inLine = folds.filter { it.from >= start && it.to <= end }
      if (inLine.isEmpty()) return builder.wraps(s, start, end)
      val shown = StringBuilder()
      val offsets = ArrayList<Int>()
      var p = start
      for (fold in inLine) {
        if (fold.from < p) {
          p = maxOf(p, fold.to.toInt())
          continue
        }
        while (p < fold.from) { shown.append(s[p]); offsets.add(p++) }
        repeat(3) { shown.append('.'); offsets.add(fold.from.toInt()) }
        p = fold.to.toInt()
      }
      while (p < end) { shown.append(s[p]); offsets.add(p++) }
      offsets.add(end)
      return builder.wraps(shown, 0, shown.length).map { offsets[it] }.filter { it > start }.distinct()
    }

    private fun charWidthOf(builder: SoftWrapBuilder): Float = (builder as? FixedWidthSoftWrapBuilder)?.charWidth ?: 1f

  }
}
