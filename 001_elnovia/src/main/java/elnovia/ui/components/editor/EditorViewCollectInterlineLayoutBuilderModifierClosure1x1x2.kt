/*
 * Callback that requests focus for the interline only when the shared focus state does not report
 * focus.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

internal class EditorViewCollectInterlineLayoutBuilderModifierClosure1x1x2(
    private val interlineFocusRequester: FocusRequester,
    private val focusStateDelegate: MutableState<FocusState?>) : () -> Unit {
  override fun invoke() {
    val focusState = focusStateDelegate.value
    val hasFocus = focusState?.hasFocus
    // A null state, which means no focus event has been recorded yet, also counts as unfocused and
    // triggers the request.
    if (hasFocus != true) {
      interlineFocusRequester.requestFocus()
    }
  }
}
