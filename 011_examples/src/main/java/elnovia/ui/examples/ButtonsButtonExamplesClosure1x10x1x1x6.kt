/*
 * Each call inverts toggleState4, a MutableState supplied at construction, without touching the
 * HandlerScope argument.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import elnovia.ui.events.HandlerScope

internal class ButtonsButtonExamplesClosure1x10x1x1x6(
  internal val toggleState4: MutableState<Boolean>,
) : (HandlerScope) -> Unit {
  override public operator fun invoke(scope: HandlerScope) {
    toggleState4.value = (!toggleState4.value)
  }
}
