/*
 * Accepts a ClosureContext and a FocusState, ignores both, and does nothing on each call.
 */
package elnovia.ui.core

import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext

internal object FocusWithFocusNodeUpdatedBindingsClosure1x1x2 : (ClosureContext, FocusState) -> Unit {
  
  override fun invoke(
    context: ClosureContext,
    focusState: FocusState,
  ) {
  }
}
