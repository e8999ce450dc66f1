/*
 * Event handler that negates toggleState6 each time it runs; the HandlerScope argument is never
 * read.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import elnovia.ui.events.HandlerScope

internal class ButtonsButtonExamplesClosure1x10x1x1x10(
  internal val toggleState6: MutableState<Boolean>,
) : (HandlerScope) -> Unit {
  override public operator fun invoke(scope: HandlerScope) {
    toggleState6.value = (!toggleState6.value)
  }
}
