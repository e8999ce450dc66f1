/*
 * Derives the displayed scroll state by reading the scroll cell through the given scope. Only the
 * vertical position is replaced, with the current animated value.
 */
package elnovia.ui.examples

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.read
import elnovia.ui.core.ScrollState

internal class RainbowListRainbowListAnimatedScrollStateClosure1x1x1x1(
  val scrollState: StateCell<ScrollState>,
  val scrollProgressState: State<Dp>
) : (ReadScope) -> ScrollState {

  override fun invoke(scope: ReadScope): ScrollState {
    val currentState = scope.read(scrollState)
    // Using copy keeps the horizontal offset and all other ScrollState fields unchanged.
    return currentState.copy(
      position = DpOffset(
        x = currentState.position.x,
        y = scrollProgressState.value
      )
    )
  }

}
