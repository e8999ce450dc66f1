package elnovia.ui.examples

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times

internal object ListLazyApproximationListLazyApproximationExamplesIncreasingHeightMinClosure1x1 : (Int) -> Dp {
  /**
   * Index 0 gets BASE_HEIGHT and index 20 gets BASE_HEIGHT + DISTRIBUTE_HEIGHT. Heights grow
   * steeply after that.
   */
  override fun invoke(i: Int): Dp =
    BASE_HEIGHT + i * (DISTRIBUTE_HEIGHT / 20)
}
