/*
 * Singleton handler for a link whose invoke has an empty body.
 */
package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

internal object FocusTraversalFocusTraversalExamplesClosure1x2x1x2x2 : (HandlerScope) -> Unit {
  override operator fun invoke(link: HandlerScope) {
  }
}
