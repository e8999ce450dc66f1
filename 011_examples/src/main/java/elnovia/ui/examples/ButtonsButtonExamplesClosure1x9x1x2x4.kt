/*
 * Empty click handler: invoking it with any HandlerScope has no effect.
 */
package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

internal object ButtonsButtonExamplesClosure1x9x1x2x4 : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) { }
}
