/*
 * Wraps a click callback so that focus is requested from the given requester first, then the
 * callback runs with the same context.
 */
package fleet.compose.theme.components.button

import androidx.compose.ui.focus.FocusRequester
import elnovia.ClosureContext

internal class ButtonComposeButtonOnClickHandlerClosure2x1(
  private val focusRequester: FocusRequester,
  private val onClick: (ClosureContext) -> Unit
) : (ClosureContext) -> Unit {
  override fun invoke(context: ClosureContext) {
    focusRequester.requestFocus()
    onClick(context)
  }
}
