package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/**
 * Keeps every focus change of the editor in editorFocusState.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x2(private val editorFocusState: MutableState<FocusState?>) : (FocusState) -> Unit {
  override fun invoke(focusState: FocusState) {
    editorFocusState.value = focusState
  }
}
