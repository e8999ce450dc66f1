/*
 * Exposes the shared focus-state holder as a zero-argument function that returns its current value
 * on every call.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class EditorViewEditorClosure1x1(
  private val focusStateDelegate: MutableState<FocusState>,
) : Function0<FocusState> {
  override fun invoke(): FocusState {
    return focusStateDelegate.value
  }
}
