/*
 * Click handler that writes a copy of the captured scroll value, with its position at zero, into
 * the shared scroll cell.
 */
package elnovia.ui.components

import androidx.compose.ui.unit.DpOffset
import elnovia.StateCell
import elnovia.ui.core.ScrollState
import elnovia.ui.events.HandlerScope

internal class ScrollFastScrollButtonsClosure1x1(
  private val scrollState: StateCell<ScrollState>,
  private val scrollValue: ScrollState
) : Function1<HandlerScope, Unit> {
  override fun invoke(event: HandlerScope) {
      // The cell's current value is ignored, so any change made after capture is dropped.
      scrollState.update {
      // Resets the scroll position, keeps the other values the same
      scrollValue.copy(
          position = DpOffset.Zero,
          )
      }
  }
}
