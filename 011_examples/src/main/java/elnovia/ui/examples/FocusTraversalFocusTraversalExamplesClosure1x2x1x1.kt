/*
 * Click handler built around one FocusRequester: invoking it requests focus and ignores the
 * HandlerScope argument.
 */
package elnovia.ui.examples

import androidx.compose.ui.focus.FocusRequester
import elnovia.ui.events.HandlerScope

internal class FocusTraversalFocusTraversalExamplesClosure1x2x1x1(private val focusRequester: FocusRequester) : (HandlerScope) -> Unit {
  override operator fun invoke(button: HandlerScope) {
    this.focusRequester.requestFocus()
  }
}
