/*
 * Returns the editor focus state held in the shared state that the editor content closure writes;
 * the context argument is ignored.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext

internal class ScrollableEditorViewEditorWithGutterViewGutterContentClosure4x1x1(val editorFocusState: MutableState<FocusState?>) : (ClosureContext) -> FocusState?  {
    override fun invoke(editorGutter: ClosureContext) = editorFocusState.value
}
