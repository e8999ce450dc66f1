/*
 * Draws a 512 by 512 dp box that starts at depth 0 and splits down to the depth currently read
 * from the shared cell.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class EnhanceEnhanceClosure1x1x2x2x1x1x1x1(
    private val currentSubdivisionDepth: StateCell<Int>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withFpsOverlay: ElnoviaContext) = withFpsOverlay.run {
        recursivelySplittingBox(DpSize(512.dp, 512.dp), 0, currentSubdivisionDepth.read())
    }
}
