/*
 * Runs a wrapped scroll transform with the position shifted down by the widget's measured height,
 * then shifts the result back up by the same amount. Without layout coordinates the height counts
 * as zero.
 */
package elnovia.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.ui.core.ScrollState

internal class ScrollAdjustVerticalScrollToPaddingClosure2x1(
  private val currentDensity: Density,
  private val f: (ScrollState) -> ScrollState,
  private val widgetCoordinates: State<LayoutCoordinates?>
) : Function1<ScrollState, ScrollState> {
  override fun invoke(state: ScrollState): ScrollState {
      // Pixel height becomes Dp; for example, 200 px at density 2 gives 100.dp.
      val verticalPadding:Dp = with(currentDensity) { (0 + (0 + (widgetCoordinates.value?.size?.height
          ?: 0))).toDp() }
      return run {
          val f = f
          val moveState = state.position + DpOffset(0.dp, verticalPadding)
          f(state.copy(position = moveState)).let {futureState ->
              futureState.copy(position = futureState.position + DpOffset(0.dp, -verticalPadding))
          }
      }
  }
}
