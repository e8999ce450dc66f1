/*
 * Fills the editor's box. It creates an editor id, puts the main editor content in its own
 * boundary, and then may lay a sticky-lines column over the whole box. The overlay appears only
 * after four checks pass in order: a sticky-lines view was supplied, the vertical scroll state and
 * top padding give true, a viewport exists, and the editor data reports the feature as enabled. If
 * any check fails, no overlay is drawn. The overlay content gets the viewport, editor data, model,
 * gutter layout, the two limits read from editor data and the caller's focus scope.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.components.editor.createEditorId
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2(
    private val verticalScrollStateModel: StateCell<ScrollState>,
    private val totalPaddingTop: State<Dp>,
    private val gutterLayoutState: MutableState<GutterLayout?>,
    private val editorDataState: State<EditorData>,
    private val editorModel: EditorModel,
    private val overrideInputMethodHandler: InputMethodHandler?,
    private val stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)?,
    private val verticalScrollState: StateCell<ScrollState>,
    private val paddingTop: Dp,
    private val viewportState: MutableState<EditorViewport?>,
    private val focusScope: FocusTargetScope
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(boxScope: BoxScope) {
        // boxScope is cast to ElnoviaContext, so the box scope passed in must also implement that
        // context or the cast throws ClassCastException. The new id goes only to the main editor
        // content boundary.
        val editorId = (boxScope as ElnoviaContext).createEditorId()

        (boxScope as ElnoviaContext).boundary(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x1(verticalScrollStateModel, totalPaddingTop, gutterLayoutState, editorDataState, editorModel, editorId, overrideInputMethodHandler))

        // Sticky lines are drawn over the editor only when the settings enable them
        if (stickyLinesView != null) {
            // This runs only when a sticky-lines view exists, and a false result skips the
            // viewport and editor-data checks.
            val stickyLinesEnabled = boxScope.memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x2(verticalScrollState, paddingTop))
            if (stickyLinesEnabled) {
                val hasViewport = boxScope.memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x3(viewportState))
                if (hasViewport) {
                    // Unpacks three values from the editor data: the on/off switch, then a maximum
                    // count and an extra scroll amount that go straight into the overlay content.
                    val (enabled, maxCount, extraScroll) = boxScope.memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x4(editorDataState))
                    if (enabled) {
                        (boxScope as ElnoviaContext).boundary {
                            // matchParentSize sizes the column to the box already measured for the
                            // editor, so the overlay covers it without changing the box's size.
                            Column(
                                with(boxScope) { Modifier.matchParentSize() },
                                propagateMinConstraints = true,
                                content = ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x5x1(stickyLinesView, viewportState, editorDataState, editorModel, gutterLayoutState, maxCount, extraScroll, focusScope)
                            )
                        }
                    }
                }
            }
        }
    }
}
