/*
 * Forwards an update function to the scroll cell, which applies it to the cell's previous value.
 */
package elnovia.ui.examples

import elnovia.StateCell
import elnovia.ui.core.ScrollState

internal class RainbowListRainbowListAnimatedScrollStateClosure1x1x1x2(
  val scrollState: StateCell<ScrollState>
) : ((ScrollState) -> ScrollState) -> Unit {

  override fun invoke(getNewValue: (ScrollState) -> ScrollState) {
    scrollState.update { previousValue -> getNewValue(previousValue) }
  }

}
