/*
 * Draws the editor's vertical scrollbar from the shared vertical scroll state cell and a memoized
 * value derived from editorDataState.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.ScrollState

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x4(
    private val verticalScrollStateModel: StateCell<ScrollState>,
    private val editorDataState: State<EditorData>,
) : (ElnoviaContext) -> Unit {
    /**
     * Both arguments come from the captured fields, so every call uses the same scroll cell
     * instead of creating a new one.
     */
    override fun invoke(context: ElnoviaContext) {
        context.verticalScrollbar(
            verticalScrollStateModel,
            context.memo(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x4x1(editorDataState)),
        )
    }
}
