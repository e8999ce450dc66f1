/*
 * Gives every index a random height from BASE_HEIGHT up to, but not including, BASE_HEIGHT plus
 * DISTRIBUTE_HEIGHT.
 */
package elnovia.ui.examples

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import kotlin.random.Random

internal object ListIncrementalScrollListIncrementalScrollExamplesRandomHeightClosure1x1 : (Int) -> Dp {
  override fun invoke(i: Int): Dp = BASE_HEIGHT + Random.nextFloat() * DISTRIBUTE_HEIGHT
}
