/*
 * Draws the editor's horizontal scroll bar, inset so it starts just past the gutter and stops
 * short of the vertical scroll bar. The scroll bar is driven by the shared horizontal scroll state
 * and a second value computed through memo from the editor data.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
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
    private val editorDataState: State<EditorData>
) : @Composable (ElnoviaContext) -> Unit {

    @Composable
    override fun invoke(scope: ElnoviaContext) {
        // A gutter layout must already be set; if gutterLayoutState still holds null, the !!
        // throws NullPointerException.
        val gutterWidth = gutterLayoutState.value!!
        val gutterWidthDp = gutterWidth.width
        // The extra 1.dp leaves a gap after the gutter: a 40.dp gutter gives 41.dp of start
        // padding. The end side adds 1.dp to the hover scroll bar thickness in the same way.
        val horizontalPadding = gutterWidthDp + 1.dp
        // Keep the scroll bar clear of the gutter and of the vertical scroll bar
        scope.withModifier(
            Modifier.padding(
                start = horizontalPadding,
                end = scope.hoverScrollBarThickness() + 1.dp
            )
        ) {
            // Here it is the context supplied by withModifier, so the padding above applies to
            // this scroll bar.
            it.horizontalScrollBar(horizontalScrollState, it.memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x1x1x1(editorDataState)))
        }
    }
}
