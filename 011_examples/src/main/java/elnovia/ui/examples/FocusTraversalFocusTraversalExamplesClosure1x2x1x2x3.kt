/*
 * Handler for a dangerous button that takes a HandlerScope and performs no action.
 */
package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

internal object FocusTraversalFocusTraversalExamplesClosure1x2x1x2x3 : (HandlerScope) -> Unit {
  override operator fun invoke(dangerousButton: HandlerScope) {
  }
}
