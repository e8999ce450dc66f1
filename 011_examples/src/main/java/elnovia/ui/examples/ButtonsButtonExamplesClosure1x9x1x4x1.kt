/*
 * A click handler that ignores its HandlerScope and does nothing.
 */
package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

internal object ButtonsButtonExamplesClosure1x9x1x4x1 : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
  }
}
