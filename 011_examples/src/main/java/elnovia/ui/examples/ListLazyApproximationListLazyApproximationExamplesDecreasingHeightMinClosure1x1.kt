package elnovia.ui.examples

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times

internal object ListLazyApproximationListLazyApproximationExamplesDecreasingHeightMinClosure1x1 : (Int) -> Dp {
  /**
   * Index 0 gets BASE_HEIGHT + DISTRIBUTE_HEIGHT and index 20 gets BASE_HEIGHT. Above 20, heights
   * drop below the base.
   */
  override fun invoke(i: Int): Dp =
    BASE_HEIGHT + (20 - i) * (DISTRIBUTE_HEIGHT / 20)
}
