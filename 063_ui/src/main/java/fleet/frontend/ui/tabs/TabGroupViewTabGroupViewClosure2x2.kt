/*
 * On pointer input, requests focus for the tab group only if it does not already hold it. This
 * avoids a repeated request on every event.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.ui.events.HandlerScope

internal class TabGroupViewTabGroupViewClosure2x2(
  private val focusRequester: FocusRequester,
  private val focusState: MutableState<FocusState?>,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(scope: HandlerScope, change: PointerInputChange) {
    // A state that has not yet been recorded counts as unfocused.
    val hasFocus = focusState.value?.hasFocus ?: false
    if (!hasFocus) {
      focusRequester.requestFocus()
    }
  }
}
