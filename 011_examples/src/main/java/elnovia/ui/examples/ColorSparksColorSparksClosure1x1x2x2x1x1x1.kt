package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

/** The boxes of Color Sparks: the 512 dp square split [subdivisionDepth] times, [reconcilingBoxCount] of them active. */
internal class ColorSparksColorSparksClosure1x1x2x2x1x1x1(
  private val subdivisionDepth: Int,
  private val reconcilingBoxCount: Int,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.recursivelySplittingBox(DpSize(512.dp, 512.dp), 0, subdivisionDepth, reconcilingBoxCount)
  }
}
