package fleet.diff.frontend

import andel.intervals.Interval
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.lines.LinesLayout
import andel.text.Text
import androidx.compose.runtime.Composable
import fleet.diff.common.DiffFragmentReader
import elnovia.ElnoviaContext
import elnovia.model.components.editor.TextAttributesKey

/**
 * The interline of a fragment, as tall as the fragment's lines on the other side measure in that
 * side's layout, so soft-wrapped and interlined lines there are matched here.
 */
fun measuredDiffFragmentInterline(
  ourReader: DiffFragmentReader,
  theirReader: DiffFragmentReader,
  theirLayout: LinesLayout,
  fragmentIndex: Int,
  text: Text,
  color: TextAttributesKey,
  gutterContent: (@Composable ElnoviaContext.() -> Unit)? = null,
): Interval<Long, Interline> {
  val interval = diffFragmentInterline(ourReader, listOf(theirReader), fragmentIndex, text, color, gutterContent)
  val interline = interval.data as DiffFragmentInterline
  // Between the tops of the fragment's first line and of the line after it.
  val from = theirLayout.line(theirReader.startOffset(fragmentIndex))
  val to = theirLayout.line(theirReader.endOffsetExcluding(fragmentIndex))
  val height: LineBasedHeight = to.lineTop - from.lineTop
  return interval.copy(data = DiffFragmentInterline(height, interline.binding, interline.color, interline.gutterContent))
}
