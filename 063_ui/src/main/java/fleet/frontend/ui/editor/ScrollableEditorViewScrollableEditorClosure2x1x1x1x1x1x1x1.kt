/*
 * Returns the editor focus state currently held in the shared mutable state and takes no
 * arguments.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x1(private val editorFocusState: MutableState<FocusState?>) : () -> FocusState? {
    override fun invoke() = editorFocusState.value
}
