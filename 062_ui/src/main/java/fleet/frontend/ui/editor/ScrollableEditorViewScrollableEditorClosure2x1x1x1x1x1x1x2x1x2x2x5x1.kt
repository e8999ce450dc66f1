/*
 * Adapts a column scope into one call of the given sticky lines view. It packs the viewport,
 * editor data, model, gutter layout, the two count limits and a focus reader built from the focus
 * target scope into a single StickyLinesParams, in that positional order.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x5x1(
    private val stickyLinesView: @Composable ElnoviaContext.(StickyLinesParams) -> Unit,
    private val viewportState: MutableState<EditorViewport?>,
    private val editorDataState: State<EditorData>,
    private val editorModel: EditorModel,
    private val gutterLayoutState: MutableState<GutterLayout?>,
    private val maxCount: Int,
    private val extraScroll: Int,
    private val focusTargetScope: FocusTargetScope,
) : @Composable (ColumnScope) -> Unit {
    /**
     * The column scope must also be an ElnoviaContext, or the first cast throws. The two state
     * casts only change the declared type, so the view can still receive states whose viewport or
     * gutter layout value is null.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The focus state is read from the editor's focus target each time it is asked for.
        stickyLinesView(
            columnScope as ElnoviaContext,
            StickyLinesParams(
                ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x5x1x1(focusTargetScope),
                viewportState as State<EditorViewport>,
                editorDataState,
                editorModel,
                gutterLayoutState as State<GutterLayout>,
                maxCount,
                extraScroll,
            ),
        )
    }
}
