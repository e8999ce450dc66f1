package elnovia.ui.examples

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times

internal object ListLazyApproximationListLazyApproximationExamplesIncreasingHeightMaxClosure1x1 : (Int) -> Dp {
  /**
   * Index 0 gets BASE_HEIGHT and index 1000 gets BASE_HEIGHT + DISTRIBUTE_HEIGHT. Heights keep
   * growing past 1000.
   */
  override fun invoke(i: Int): Dp =
    BASE_HEIGHT + i * (DISTRIBUTE_HEIGHT / 1000)
}
