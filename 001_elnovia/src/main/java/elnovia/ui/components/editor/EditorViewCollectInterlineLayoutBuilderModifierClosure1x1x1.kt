/*
 * Focus-change callback that writes each reported FocusState into the shared MutableState, so code
 * reading that state sees the latest focus.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class EditorViewCollectInterlineLayoutBuilderModifierClosure1x1x1(
    private val focusStateDelegate: MutableState<FocusState?>) :
    (FocusState) -> Unit {
  override fun invoke(focusState: FocusState) {
    focusStateDelegate.value = focusState
  }
}
