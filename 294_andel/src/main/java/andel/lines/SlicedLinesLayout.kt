package andel.lines

/**
 * A layout showing only some lines of another one, stacked from the top; [padTop] and [padBottom]
 * add room above the first and below the last line, [padBetween] above each line of [sliceStarts] (indices of [source]
 * past the first that begin a slice after hidden lines).
 */
class SlicedLinesLayout(
  source: List<Line>,
  padTop: LineBasedHeight = LineBasedHeight.ZERO,
  padBottom: LineBasedHeight = LineBasedHeight.ZERO,
  sliceStarts: Set<Int> = emptySet(),
  padBetween: LineBasedHeight = LineBasedHeight.ZERO,
) : LinesLayout {
  private val all: List<Line>

  init {
    var top = LineBasedHeight.ZERO
    all = source.mapIndexed { index, line ->
      // the padding is room above the first line, above each later slice and below the last, as an interline's is: the
      // line's text comes after it
      val above = if (index == 0) padTop else if (index in sliceStarts) padBetween else LineBasedHeight.ZERO
      val below = if (index == source.size - 1) padBottom else LineBasedHeight.ZERO
      val height = line.totalHeight + above + below
      line.copy(lineIdx = index.toLong(), lineTop = top, totalHeight = height, interlineHeightAbove = line.interlineHeightAbove + above,
                interlineHeightBelow = line.interlineHeightBelow + below).also { top += height }
    }
  }

  private fun indexOf(offset: Long): Int {
    val index = all.indexOfLast { it.from <= offset }
    return if (index < 0) 0 else index
  }

  override fun preferredWidth(): Float = all.maxOfOrNull { it.width } ?: 0f
  override fun linesCount(): Long = all.size.toLong()
  override fun linesHeight(): LineBasedHeight = all.lastOrNull()?.let { it.lineTop + it.totalHeight } ?: LineBasedHeight.ZERO
  override fun lines(from: Long): Sequence<Line> = if (all.isEmpty()) emptySequence() else all.subList(indexOf(from), all.size).asSequence()
  override fun line(offset: Long): Line = all[indexOf(offset)]
}

private fun LinesLayout.allLines(): List<Line> = lines(0L).toList()

/** The lines of this layout that touch the text range [from]..[to]. */
fun LinesLayout.slice(from: Long, to: Long): LinesLayout =
  SlicedLinesLayout(allLines().filter { it.to >= from && it.from <= to })

/**
 * The lines of this layout that touch one of [slices] (char ranges, in order); [padding] is added
 * above the first line when [padFirst], below the last one when [padLast], and above the first line of each later
 * slice (the room where the lines hidden between two slices are marked).
 */
fun LinesLayout.slice(
  slices: List<LongRange>,
  padding: LineBasedHeight = LineBasedHeight.ZERO,
  padFirst: Boolean = false,
  padLast: Boolean = false,
): LinesLayout {
  val shown = allLines().filter { line -> slices.any { line.to >= it.first && line.from <= it.last } }
  val sliceStarts = slices.drop(1).map { slice -> shown.indexOfFirst { it.to >= slice.first && it.from <= slice.last } }.filter { it > 0 }.toSet()
  return SlicedLinesLayout(
    shown,
    if (padFirst) padding else LineBasedHeight.ZERO,
    if (padLast) padding else LineBasedHeight.ZERO,
    sliceStarts,
    padding,
  )
}

/** The lines of this cache that touch one of [slices]; null when no slice is given, as then the whole cache is shown. */
fun LinesCache.slice(slices: List<LongRange>): LinesLayout? = if (slices.isEmpty()) null else (this as LinesLayout).slice(slices)
