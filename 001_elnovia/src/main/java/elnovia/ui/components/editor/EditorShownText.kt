package elnovia.ui.components.editor

import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import andel.lines.Fold
import andel.lines.Interline
import andel.lines.LinesLayout

/**
 * The text an editor draws: the lines its layout gives (all the text, or only slices of it, as a diff shows), one under
 * the other, each with empty rows for the room of the interlines bound above and below it (the lines of the other side
 * of a diff), in whole lines, where the gutter leaves it too; each folded range of [folds] that a line holds (the layout
 * joins the lines a fold spans into one) drawn as "..." in its place; with the maps between offsets of the document and
 * offsets of the drawn text.
 */
internal class EditorShownText(layout: LinesLayout, text: String, folds: IntervalsQuery<Long, Fold> = IntervalsQuery.empty()) {
  private val lines = layout.lines(0L).toList()
  private val starts = LongArray(lines.size)
  // each line's folded ranges (the outermost of nested ones), with where their "..." begins in [text]
  private val lineFolds = Array(lines.size) { emptyList<Pair<Interval<Long, Fold>, Int>>() }
  // where the rows of the room above each line and of the room below it begin in [text]
  private val roomsAbove = IntArray(lines.size)
  private val roomsBelow = IntArray(lines.size)
  val text: String = buildString {
    for ((index, line) in lines.withIndex()) {
      if (index > 0) append('\n')
      roomsAbove[index] = length
      repeat(((line.interlineHeightAbove.hundredths + 50) / 100).toInt()) { append('\n') }
      starts[index] = length.toLong()
      var from = line.from
      lineFolds[index] = folds.query(line.from, line.to).filter { it.from >= line.from && it.to <= line.to && it.to > it.from }.toList()
        .sortedBy { it.from }.mapNotNull { fold ->
          if (fold.from < from) return@mapNotNull null
          append(text, from.toInt().coerceIn(0, text.length), fold.from.toInt().coerceIn(0, text.length))
          (fold to length).also { append("..."); from = fold.to }
        }
      append(text, from.toInt().coerceIn(0, text.length), line.to.toInt().coerceIn(0, text.length))
      roomsBelow[index] = length + 1
      repeat(((line.interlineHeightBelow.hundredths + 50) / 100).toInt()) { append('\n') }
    }
  }

  /** The folded ranges drawn, each with where its "..." begins in [text]. */
  fun folds(): List<Pair<Interval<Long, Fold>, Int>> = lineFolds.flatMap { it }

  /**
   * Where the document offset [offset] is drawn; an offset outside the lines goes to the nearest line end, one inside a
   * folded range to the start of its "...".
   */
  fun toShown(offset: Long): Int {
    if (lines.isEmpty()) return 0
    val index = lines.indexOfLast { it.from <= offset }.coerceAtLeast(0)
    val line = lines[index]
    val at = offset.coerceIn(line.from, line.to)
    var shift = 0L
    for ((fold, placeholder) in lineFolds[index]) {
      if (at <= fold.from) break
      if (at < fold.to) return placeholder
      shift += fold.to - fold.from - 3
    }
    return (starts[index] + (at - line.from) - shift).toInt()
  }

  /** The document offset drawn at [shown]; in a "..." the start of its folded range, at its end the range's end. */
  fun toDocument(shown: Int): Long {
    if (lines.isEmpty()) return 0L
    val index = starts.indexOfLast { it <= shown }.coerceAtLeast(0)
    val line = lines[index]
    var shift = 0L
    for ((fold, placeholder) in lineFolds[index]) {
      if (shown <= placeholder) break
      if (shown < placeholder + 3) return fold.from
      shift += fold.to - fold.from - 3
    }
    return (line.from + (shown - starts[index]) + shift).coerceIn(line.from, line.to)
  }

  /**
   * The inline interlines of [interlines] in the rooms of the lines that they are bound to (as the lines layout binds them):
   * each with where its room begins in [text] and how many lines down the room it starts, after those before it there.
   * The overlays (the mark of a diff's hidden lines, in the room a sliced layout leaves for it) take no room: one bound
   * above its line ends where the line's text begins, one bound below (at the line of its range's end) begins where the
   * line's inline interlines below end.
   */
  fun interlinesInRooms(interlines: IntervalsQuery<Long, Interline>): List<Triple<Interval<Long, Interline>, Int, Float>> = buildList {
    for ((index, line) in lines.withIndex()) {
      var above = 0f
      var below = 0f
      val overlays = ArrayList<Interval<Long, Interline>>()
      for (interval in interlines.query(line.from, line.to)) {
        val interline = interval.data
        val at = if (interline.placement != Interline.Placement.Inline && interline.binding == Interline.Binding.BelowLine) interval.to else interval.from
        if (at !in line.from..line.to || at == line.to && index < lines.size - 1 && lines[index + 1].from <= line.to) continue
        if (interline.placement != Interline.Placement.Inline) overlays.add(interval)
        else if (interline.binding == Interline.Binding.AboveLine) add(Triple(interval, roomsAbove[index], above)).also { above += interline.height.ratio }
        else add(Triple(interval, roomsBelow[index], below)).also { below += interline.height.ratio }
      }
      for (interval in overlays) {
        if (interval.data.binding == Interline.Binding.AboveLine) add(Triple(interval, starts[index].toInt(), -interval.data.height.ratio))
        else add(Triple(interval, starts[index].toInt(), 1f + below))
      }
    }
  }
}
