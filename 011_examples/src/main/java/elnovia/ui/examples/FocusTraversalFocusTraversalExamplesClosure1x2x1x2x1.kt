/*
 * Stateless click handler whose invoke ignores its HandlerScope and does nothing.
 */
package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

internal object FocusTraversalFocusTraversalExamplesClosure1x2x1x2x1 : (HandlerScope) -> Unit {
  override operator fun invoke(button: HandlerScope) {
  }
}
