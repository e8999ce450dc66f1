/*
 * Supplies the editor's vertical scroll state from the editor data's metadata, or a new empty
 * state, and inverts it when the editor settings ask for scrolling to start at the bottom.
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

internal fun verticalScrollStateProvider(editorData: State<EditorData>): @Composable ElnoviaContext.() -> StateCell<ScrollState> {
    return {
        val data = editorData.value
        val scrollState = (data.meta[EditorVerticalScrollState] as StateCell<ScrollState>?)
                          ?: state { ScrollState.empty() }

        // Only an explicit true inverts; a missing or false setting keeps the plain state.
        if (data.settings[EditorRenderingSettingsKeys.scrollStartAtTheBottom.toEditorSettingsKey()] == true) {
            invertedScroll(scrollState)
        }
        else scrollState
    }
}
