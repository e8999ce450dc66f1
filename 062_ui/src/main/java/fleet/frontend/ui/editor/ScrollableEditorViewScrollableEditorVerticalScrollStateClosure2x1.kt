/*
 * Picks the editor's vertical scroll state, reusing one kept in the editor data's meta or creating
 * one. It then wraps it in an inverted scroll when the editor settings ask for scrolling from the
 * bottom.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fleet.frontend.editor.EditorRenderingSettingsKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorVerticalScrollState
import elnovia.ui.components.invertedScroll
import elnovia.ui.core.ScrollState

internal class ScrollableEditorViewScrollableEditorVerticalScrollStateClosure2x1(
    private val editorData: State<EditorData>,
) : @Composable (ElnoviaContext) -> StateCell<ScrollState> {
    @Composable
    override fun invoke(scope: ElnoviaContext): StateCell<ScrollState> {
        val editorData = editorData.value
        // A state stored in meta wins, and a new state is created only when meta has none.
        val verticalScrollState = editorData.meta[EditorVerticalScrollState]
                                  ?: scope.state(ScrollableEditorViewScrollableEditorVerticalScrollStateStateClosure2x1x1)

        // Comparing with true treats a missing setting (null) or false the same way: the scroll
        // state is returned uninverted.
        return if (editorData.settings[EditorRenderingSettingsKeys.scrollStartAtTheBottom.toEditorSettingsKey()] == true) {
            scope.invertedScroll(verticalScrollState)
        }
        else verticalScrollState
    }
}
