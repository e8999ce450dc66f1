/*
 * No-op handler object; the HandlerScope passed in is unused.
 */
package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

internal object ButtonsButtonExamplesClosure1x10x1x1x3 : (HandlerScope) -> Unit {
  override public operator fun invoke(scope: HandlerScope) {
  }
}
