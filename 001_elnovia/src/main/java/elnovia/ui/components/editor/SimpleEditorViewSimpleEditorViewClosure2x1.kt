package elnovia.ui.components.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/** The focus-change handler of simpleEditorView: keeps the latest focus state. */
internal class SimpleEditorViewSimpleEditorViewClosure2x1(
  private val focusState: MutableState<FocusState?>,
) : (FocusState) -> Unit {
  override fun invoke(state: FocusState) {
    writeFocusState(focusState, state)
  }
}
