package fleet.diff.frontend

import andel.intervals.Interval
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.lines.LinesLayout
import andel.lines.max
import andel.text.Text
import androidx.compose.runtime.Composable
import fleet.diff.common.DiffFragmentReader
import fleet.frontend.editor.EditorLayoutEntity
import fleet.util.incrementAndGet
import elnovia.ElnoviaContext
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.components.editor.EditorDataKey

/**
 * How a side of a three-way (merge) view behaves: [selectChange] selects a change's text when the
 * user navigates to it, [readOnlyByDefault] opens the side read-only until the user asks to edit
 * it. Kept in the side's editor meta under [DiffEditorBehaviourKey].
 */
data class DiffEditorBehaviour(val selectChange: Boolean, val readOnlyByDefault: Boolean)

object DiffEditorBehaviourKey : EditorDataKey<DiffEditorBehaviour>

/**
 * The diff editor of one side against several others, as a merge view builds it: like
 * [diffEditor], and the side's [DiffEditorBehaviour] is recorded in its meta.
 */
fun diffEditor(
  our: DiffSideEditorWithReader,
  their: List<DiffSideEditorWithReader>,
  selectChange: Boolean,
  readOnlyByDefault: Boolean,
  withCollapsed: Boolean = true,
  renderCollapseInterline: Boolean = false,
): DiffSideEditor {
  val editor = diffEditor(our, their, withCollapsed, renderCollapseInterline)
  val meta = editor.data.meta.assoc(DiffEditorBehaviourKey, DiffEditorBehaviour(selectChange, readOnlyByDefault))
  return editor.copy(data = editor.data.copy(meta = meta))
}

/**
 * Interline standing for a fragment that has no lines on our side: it is as tall as the fragment
 * is on the tallest other side, measured in that side's layout (so soft wraps and interlines
 * inside the fragment count), and [buttonContent] is drawn in its gutter.
 */
fun diffFragmentInterline(
  ourReader: DiffFragmentReader,
  theirReaders: List<DiffFragmentReader>,
  theirLayouts: List<LinesLayout>,
  fragmentIndex: Int,
  @Suppress("UNUSED_PARAMETER") text: Text,
  color: TextAttributesKey,
  buttonContent: (@Composable ElnoviaContext.() -> Unit)? = null,
): Interval<Long, Interline> {
  var height = LineBasedHeight.ZERO
  theirReaders.zip(theirLayouts).forEach { (theirReader, theirLayout) ->
    height = max(height, measuredFragmentHeight(theirReader, fragmentIndex, theirLayout))
  }
  // A fragment starting on line 0 has no line above it to hang below.
  val binding = if (ourReader.startLine(fragmentIndex) > 0) Interline.Binding.BelowLine else Interline.Binding.AboveLine
  return Interval(
    EditorLayoutEntity.nextId.incrementAndGet(),
    ourReader.paintRange(fragmentIndex),
    false,
    false,
    DiffFragmentInterline(height, binding, color, buttonContent),
  )
}

/**
 * Distance between the tops of the fragment's first line and of the line after it; the end offset
 * is exclusive, so this covers exactly the fragment's lines.
 */
private fun measuredFragmentHeight(reader: DiffFragmentReader, fragment: Int, layout: LinesLayout): LineBasedHeight {
  val from = layout.line(reader.startOffset(fragment))
  val to = layout.line(reader.endOffsetExcluding(fragment))
  return to.lineTop - from.lineTop
}
