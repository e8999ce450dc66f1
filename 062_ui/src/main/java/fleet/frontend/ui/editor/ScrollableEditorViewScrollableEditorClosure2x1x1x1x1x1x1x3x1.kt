/*
 * Draws the editor's horizontal scroll bar with padding on both sides, driven by
 * horizontalScrollState and a value memoized from editorDataState.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.ScrollState
import elnovia.ui.core.hoverScrollBarThickness
import elnovia.ui.withModifier

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x1(
    private val gutterLayoutState: MutableState<GutterLayout?>,
    private val horizontalScrollState: StateCell<ScrollState>,
    private val editorDataState: State<EditorData?>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      // The scroll bar starts after the gutter and stops before the vertical scroll bar
      val start = gutterLayoutState.value!!.width + 1.dp
      // With a hover thickness of 10.dp, the end padding is 11.dp, which leaves a 1.dp gap before
      // the vertical bar.
      val end = hoverScrollBarThickness() + 1.dp
      withModifier(Modifier.padding(start = start, end = end)) {
        horizontalScrollBar(
            horizontalScrollState,
            memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x1x1x1(editorDataState)),
        )
      }
    }
  }
}
