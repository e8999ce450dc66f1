/*
 * Converts a wheel delta from pixels to Dp with the given density and scrolls the shared state by
 * it on both axes.
 */
package fleet.compose.theme.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import elnovia.StateCell
import elnovia.ui.core.ScrollState
import elnovia.ui.core.scrollByDelta

internal class ScrollBarWheelInput(
    private val scrollState: StateCell<ScrollState>,
) : (Density, Offset) -> Boolean {

  override fun invoke(density: Density, scrollDelta: Offset): Boolean {
    with(density) { scrollByDelta(scrollState, scrollDelta.x.toDp(), scrollDelta.y.toDp()) }
    // Reports the event as handled for every delta, zero included.
    return true
  }
}
