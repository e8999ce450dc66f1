/*
 * A composable callback for one gutter widget interval. It draws that widget in the given layout
 * context, passing on the editor data state, the interval's start and its GutterWidget payload.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import andel.intervals.Interval
import andel.lines.GutterWidget
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class EditorGutterEditorGutterClosure3x1x1x3x1x3(
  private val editorDataState: State<EditorData>,
  private val widgetInterval: Interval<*, GutterWidget>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(gutterWidgetLayout: ElnoviaContext) {
    gutterWidgetLayout.GutterWidget(
      editorDataState,
      widgetInterval.from,
      widgetInterval.data
    )
  }
}
