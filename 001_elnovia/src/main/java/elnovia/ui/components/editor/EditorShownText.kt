package elnovia.ui.components.editor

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
  val text: String = buildString {
    for ((index, line) in lines.withIndex()) {
      if (index > 0) append('\n')
      repeat(((line.interlineHeightAbove.hundredths + 50) / 100).toInt()) { append('\n') }
      starts[index] = length.toLong()
      append(text, line.from.toInt().coerceIn(0, text.length), line.to.toInt().coerceIn(0, text.length))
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
}
