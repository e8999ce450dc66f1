/*
 * Flips a boolean state cell each time the handler runs, without using the HandlerScope it
 * receives.
 */
package elnovia.ui.examples

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class AnimationsAnimationExamplesClosure1x5x1x1(
  private val flag: StateCell<Boolean>
) : (HandlerScope) -> Unit {
  override fun invoke(button: HandlerScope) {
        flag.update { !it }
    }
}
