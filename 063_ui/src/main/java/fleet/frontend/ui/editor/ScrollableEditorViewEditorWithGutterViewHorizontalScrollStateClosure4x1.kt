package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.core.ScrollState

/**
 * Returns the horizontal scroll cell stored in editor meta, or null when none is set or the editor soft-wraps; the
 * cast is unchecked.
 */
internal class ScrollableEditorViewEditorWithGutterViewHorizontalScrollStateClosure4x1(private val editorData: State<EditorData>) : (ElnoviaContext) -> StateCell<ScrollState>? {
    override fun invoke(scope: ElnoviaContext): StateCell<ScrollState>? =
        // with soft wraps the text takes the editor's width: it does not scroll horizontally, its lines wrap
        if (editorData.value.softWrapEnabled) null
        else @Suppress("UNCHECKED_CAST")
        editorData.value.meta[EditorHorizontalScrollState] as StateCell<ScrollState>?
}
