/*
 * Event handler that writes the negation of toggleState2 back into it on each call, ignoring the
 * scope.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import elnovia.ui.events.HandlerScope

internal class ButtonsButtonExamplesClosure1x10x1x2x2(
  internal val toggleState2: MutableState<Boolean>,
) : (HandlerScope) -> Unit {
  override public operator fun invoke(scope: HandlerScope) {
    toggleState2.value = (!toggleState2.value)
  }
}
