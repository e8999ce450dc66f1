package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.withModifier
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.core.scrollAnchorPreserver
import elnovia.ui.core.scrollCore

/**
 * Builds the vertical scroll container around the editor and its gutter.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x1(
    private val verticalScrollStateModel: StateCell<ScrollState>,
    private val totalPaddingTop: State<Dp>,
    private val gutterLayoutState: MutableState<GutterLayout?>,
    private val editorDataState: State<EditorData>,
    private val editorModel: EditorModel,
    private val editorId: EditorID,
    private val overrideInputMethodHandler: InputMethodHandler?,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(context: ElnoviaContext) {
        // The scroll state cell is shared with the anchor preserver below, so both see the same
        // scroll position.
        // The scroll container fills the editor's area, so a click below the last line still reaches the editor.
        context.withModifier(Modifier.fillMaxSize()) {
        context.scrollCore(
            direction = ScrollDirection.VERTICAL,
            propagate = Propagate.CONTINUE,
            scrollStateModel = verticalScrollStateModel,
        ) {
            // Top padding follows the state value on each run, while the bottom padding is fixed
            // at 12.dp.
            withModifier(modifier = Modifier.padding(top = totalPaddingTop.value, bottom = 12.dp)) {
                scrollAnchorPreserver(scrollState = verticalScrollStateModel) {
                    // The gutter layout state is overwritten each time this block runs, so readers
                    // see the layout from the latest pass.
                    boundary {
                        // Publish the gutter layout produced by the editor view
                        gutterLayoutState.value = editorWithGutterView(editorDataState, editorModel, editorId, overrideInputMethodHandler)
                    }
                }
            }
        }
        }
    }
}
