package elnovia.ui.examples

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times

internal object ListLazyApproximationListLazyApproximationExamplesDecreasingHeightMaxClosure1x1 : (Int) -> Dp {
  /**
   * Index 0 gets BASE_HEIGHT + DISTRIBUTE_HEIGHT and index 1000 gets BASE_HEIGHT. Above 1000,
   * heights drop below the base.
   */
  override fun invoke(i: Int): Dp =
    BASE_HEIGHT + (1000 - i) * (DISTRIBUTE_HEIGHT / 1000)
}
