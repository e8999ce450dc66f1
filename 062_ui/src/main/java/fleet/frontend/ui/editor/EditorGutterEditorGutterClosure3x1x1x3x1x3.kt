/*
 * Renders one gutter widget by calling GutterWidget on the invoking context with the editor data
 * state, the interval's start offset and its widget data. It holds no state beyond what it
 * captures.
 */
package fleet.frontend.ui.editor

import andel.intervals.Interval
import andel.lines.GutterWidget

import androidx.compose.runtime.State

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class EditorGutterEditorGutterClosure3x1x1x3x1x3(
  private val editorDataState: State<EditorData>,
  private val widgetInterval: Interval<*, GutterWidget>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(elnoviaContext: ElnoviaContext) {
    elnoviaContext.GutterWidget(editorDataState, widgetInterval.from, widgetInterval.data)
  }
}
