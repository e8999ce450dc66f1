/*
 * Handler that reads toggleState3 and writes back its negation, so each call reverses the stored
 * flag.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import elnovia.ui.events.HandlerScope

internal class ButtonsButtonExamplesClosure1x10x1x1x5(
  internal val toggleState3: MutableState<Boolean>,
) : (HandlerScope) -> Unit {
  override public operator fun invoke(scope: HandlerScope) {
    toggleState3.value = (!toggleState3.value)
  }
}
