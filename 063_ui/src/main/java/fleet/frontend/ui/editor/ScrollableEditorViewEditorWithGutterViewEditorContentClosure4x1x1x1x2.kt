/*
 * Stores each focus state reported for the editor in the shared mutable state that the gutter and
 * scrollable-editor closures read.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext

internal class ScrollableEditorViewEditorWithGutterViewEditorContentClosure4x1x1x1x2(private val editorFocusState: MutableState<FocusState?>) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        editorFocusState.value = it
    }
}
