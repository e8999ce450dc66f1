/*
 * Shows the editor inside a focus target. It derives a flag from the editor data and passes it to
 * centeredEditorView together with a content closure. That closure receives every captured value
 * plus the focus scope.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.core.ScrollState

/**
 * This composable function object is built once with the editor state, the scroll models, the
 * padding and optional hooks, and it forwards them unchanged. Its field order differs from the
 * content closure's constructor, so keep the arguments paired correctly when editing either list.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1(
    private val editorDataState: State<EditorData>,
    private val editorFocusRequester: FocusRequester?,
    private val verticalScrollStateModel: StateCell<ScrollState>,
    private val totalPaddingTop: State<Dp>,
    private val gutterLayoutState: MutableState<GutterLayout?>,
    private val editorModel: EditorModel,
    private val overrideInputMethodHandler: InputMethodHandler?,
    private val stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)?,
    private val verticalScrollState: StateCell<ScrollState>,
    private val paddingTop: Dp,
    private val viewportState: MutableState<EditorViewport?>
) : @Composable (FocusTargetScope) -> Unit {

    @Composable
    override fun invoke(focusScope: FocusTargetScope) {
        // The flag comes only from editorDataState, evaluated through memo, and it is the first
        // argument to centeredEditorView.
        val hasDocument = focusScope.memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x1(editorDataState))
        // focusScope is added as the last argument so the nested box content, including the
        // sticky-lines column, can still reach the focus target.
        focusScope.centeredEditorView(
            hasDocument,
            ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2(editorDataState, editorFocusRequester, verticalScrollStateModel, totalPaddingTop, gutterLayoutState, editorModel, overrideInputMethodHandler, stickyLinesView, verticalScrollState, paddingTop, viewportState, focusScope)
        )
    }
}
