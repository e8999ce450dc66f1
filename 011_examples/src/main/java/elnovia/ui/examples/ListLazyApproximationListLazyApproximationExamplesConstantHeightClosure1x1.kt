package elnovia.ui.examples

import androidx.compose.ui.unit.Dp

internal object ListLazyApproximationListLazyApproximationExamplesConstantHeightClosure1x1 : (Int) -> Dp {
  /**
   * Every index gets BASE_HEIGHT, so all rows are the same size.
   */
  override fun invoke(i: Int): Dp =
    BASE_HEIGHT
}
