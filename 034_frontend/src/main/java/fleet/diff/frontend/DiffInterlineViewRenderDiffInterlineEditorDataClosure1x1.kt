/*
 * Builds the EditorData for an interline editor from the left editor's data, narrowed to the
 * interline's text range. The base data is created for the left editor with the current theme and
 * settings. The returned copy keeps only the lines inside the range and overlays the diff
 * background on that range. It also hides carets and the current-line highlight and shares the
 * interline's horizontal scroll state. The minimum width and the optional gutter layout come from
 * the caller.
 */
package fleet.diff.frontend

import andel.intervals.Intervals
import andel.intervals.plus
import andel.lines.slice
import andel.text.TextRange

import androidx.compose.runtime.Composable

import fleet.common.document.EditorEntity
import fleet.compose.theme.theme
import fleet.frontend.ui.editor.GutterLayout
import fleet.frontend.ui.editor.editorData
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorMinWidthKey
import elnovia.ui.components.editor.HiddenCaretsKey
import elnovia.ui.components.editor.PaintCurrentLine
import elnovia.ui.core.ScrollState

internal class DiffInterlineViewRenderDiffInterlineEditorDataClosure1x1(
  private val leftEditor: EditorEntity,
  private val settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  private val paintRange: TextRange,
  private val diffEditorBackground: TextAttributesKey,
  private val interlineScrollState: StateCell<ScrollState>,
  private val meta: BoundedOpenMap<EditorData, Any>,
  private val gutterLayout: GutterLayout?,
) : @Composable (ElnoviaContext) -> EditorData {
  @Composable
  override fun invoke(scope: ElnoviaContext): EditorData {
    val editorData = with(scope) {
      editorData(
        leftEditor,
        theme,
        settings,
      )
    }
    // Limit the editor to the interline range, painted with the diff background and without carets
    return editorData.copy(
      linesLayout = editorData.linesLayout.slice(
        paintRange.start,
        paintRange.end
      ),
      markup = editorData.markup + Intervals.fromSingle(
        0L, paintRange,
        true,
        true,
        diffEditorBackground,
      ),
      meta = editorData
        .meta
        .assoc(HiddenCaretsKey, true)
        .assoc(PaintCurrentLine, false)
        .assoc(EditorHorizontalScrollState, interlineScrollState)
        .assoc(EditorMinWidthKey, meta[EditorMinWidthKey]!!)
        .let {
          // Without a gutter layout, the meta keeps whatever GutterLayout entry the left editor's
          // data already had.
          if (gutterLayout != null) {
            it.assoc(GutterLayout, gutterLayout)
          }
          else it
        },
    )
  }
}
