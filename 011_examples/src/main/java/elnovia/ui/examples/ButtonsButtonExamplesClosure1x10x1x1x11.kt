/*
 * Singleton handler whose invoke does nothing and ignores its scope.
 */
package elnovia.ui.examples

import elnovia.ui.events.HandlerScope

internal object ButtonsButtonExamplesClosure1x10x1x1x11 : (HandlerScope) -> Unit {
  override public operator fun invoke(scope: HandlerScope) {
  }
}
