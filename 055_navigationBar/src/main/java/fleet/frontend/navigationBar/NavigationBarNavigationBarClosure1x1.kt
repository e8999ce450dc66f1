package fleet.frontend.navigationBar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext

/**
 * Mirrors Compose focus into the bar's `hasFocus` state; true while the bar or any descendant
 * holds focus.
 */
internal class NavigationBarNavigationBarClosure1x1(private val hasFocusDelegate: MutableState<Boolean>) :
  (ClosureContext, FocusState) -> Unit {
  override fun invoke(ctx: ClosureContext, focusState: FocusState) {
    // Writes through the delegated `hasFocus` state of the navigation bar
    hasFocusDelegate.value = focusState.hasFocus
  }
}
