/*
 * Picks the horizontal scroll state for the editor: one kept in the editor data's meta when
 * present, otherwise a new state created in the current context.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.core.ScrollState

internal class ScrollableEditorViewScrollableEditorHorizontalScrollStateClosure2x1(
    private val editorData: State<EditorData>,
) : @Composable (ElnoviaContext) -> StateCell<ScrollState> {
    @Composable
    override fun invoke(scope: ElnoviaContext): StateCell<ScrollState> {
        // Meta is read on each invocation, so a state stored there later replaces the fallback.
        return editorData.value.meta[EditorHorizontalScrollState]
            ?: scope.state(ScrollableEditorViewScrollableEditorHorizontalScrollStateClosure2x1x1)
    }
}
