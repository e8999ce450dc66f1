/*
 * Supplies the editor's horizontal scroll state, reusing the cell stored in the editor data's
 * metadata or creating an empty state when the metadata has none.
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

internal fun horizontalScrollStateProvider(editorData: State<EditorData>): @Composable ElnoviaContext.() -> StateCell<ScrollState> {
    return {
        (editorData.value.meta[EditorHorizontalScrollState] as StateCell<ScrollState>?) ?: state { ScrollState.empty() }
    }
}
