package elnovia.ui.components.editor

import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import andel.lines.Interline
import andel.lines.LinesLayout

/**
 * The text an editor draws: the lines its layout gives (all the text, or only slices of it, as a diff shows), one under
 * the other, each with empty rows for the room of the interlines bound above and below it (the lines of the other side
 * of a diff), in whole lines, where the gutter leaves it too; with the maps between offsets of the document and offsets
 * of the drawn text.
 */
internal class EditorShownText(layout: LinesLayout, text: String) {
  private val lines = layout.lines(0L).toList()
  private val starts = LongArray(lines.size)
  // where the rows of the room above each line and of the room below it begin in [text]
  private val roomsAbove = IntArray(lines.size)
  private val roomsBelow = IntArray(lines.size)
  val text: String = buildString {
    for ((index, line) in lines.withIndex()) {
      if (index > 0) append('\n')
      roomsAbove[index] = length
      repeat(((line.interlineHeightAbove.hundredths + 50) / 100).toInt()) { append('\n') }
      starts[index] = length.toLong()
      append(text, line.from.toInt().coerceIn(0, text.length), line.to.toInt().coerceIn(0, text.length))
      roomsBelow[index] = length + 1
      repeat(((line.interlineHeightBelow.hundredths + 50) / 100).toInt()) { append('\n') }
    }
  }

  /** Where the document offset [offset] is drawn; an offset outside the lines goes to the nearest line end. */
  fun toShown(offset: Long): Int {
    if (lines.isEmpty()) return 0
    val index = lines.indexOfLast { it.from <= offset }.coerceAtLeast(0)
    val line = lines[index]
    return (starts[index] + (offset.coerceIn(line.from, line.to) - line.from)).toInt()
  }

  /** The document offset drawn at [shown]. */
  fun toDocument(shown: Int): Long {
    if (lines.isEmpty()) return 0L
    val index = starts.indexOfLast { it <= shown }.coerceAtLeast(0)
    val line = lines[index]
    return (line.from + (shown - starts[index])).coerceIn(line.from, line.to)
  }

  /**
   * The inline interlines of [interlines] in the rooms of the lines that they are bound to (as the lines layout binds them):
   * each with where its room begins in [text] and how many lines down the room it starts, after those before it there.
   */
  fun interlinesInRooms(interlines: IntervalsQuery<Long, Interline>): List<Triple<Interval<Long, Interline>, Int, Float>> = buildList {
    for ((index, line) in lines.withIndex()) {
      var above = 0f
      var below = 0f
      for (interval in interlines.query(line.from, line.to)) {
        val interline = interval.data
        if (interline.placement != Interline.Placement.Inline || interval.from !in line.from..line.to ||
            interval.from == line.to && index < lines.size - 1 && lines[index + 1].from <= line.to) continue
        if (interline.binding == Interline.Binding.AboveLine) add(Triple(interval, roomsAbove[index], above)).also { above += interline.height.ratio }
        else add(Triple(interval, roomsBelow[index], below)).also { below += interline.height.ratio }
      }
    }
  }
}
