/*
 * Handler that negates the toggleState it was built with, so two successive calls restore the
 * original value.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import elnovia.ui.events.HandlerScope

internal class ButtonsButtonExamplesClosure1x10x1x2x1(
  internal val toggleState: MutableState<Boolean>,
) : (HandlerScope) -> Unit {
  override public operator fun invoke(scope: HandlerScope) {
    toggleState.value = (!toggleState.value)
  }
}
