/*
 * Event handler that toggles toggleState5: false becomes true, true becomes false, once per
 * invocation.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import elnovia.ui.events.HandlerScope

internal class ButtonsButtonExamplesClosure1x10x1x1x9(
  internal val toggleState5: MutableState<Boolean>,
) : (HandlerScope) -> Unit {
  override public operator fun invoke(scope: HandlerScope) {
    toggleState5.value = (!toggleState5.value)
  }
}
