/*
 * Records each focus-state change in the shared MutableState. TabGroupViewTabGroupViewClosure2x2
 * reads that state on pointer input.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext

internal class TabGroupViewTabGroupViewClosure2x1(
  private val focusState: MutableState<FocusState?>,
) : (ClosureContext, FocusState) -> Unit {
  override fun invoke(context: ClosureContext, state: FocusState) {
    focusState.value = state
  }
}
