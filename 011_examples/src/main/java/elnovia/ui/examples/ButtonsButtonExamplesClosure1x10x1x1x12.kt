/*
 * Singleton handler with an empty body; invoking it changes nothing.
 */
package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

internal object ButtonsButtonExamplesClosure1x10x1x1x12 : (HandlerScope) -> Unit {
  override public operator fun invoke(scope: HandlerScope) {
  }
}
