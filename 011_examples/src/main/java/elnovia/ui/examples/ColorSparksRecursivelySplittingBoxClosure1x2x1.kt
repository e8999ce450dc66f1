/*
 * Row content for the quadrants that read remainder entries 0 and 1; the 1x2x2 class reads entries
 * 2 and 3, so together they cover a box's four quadrants.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.DpSize

// Lays out the first two quadrants of a split box.
internal class ColorSparksRecursivelySplittingBoxClosure1x2x1(
    val size: DpSize,
    val depth: Int,
    val targetDepth: Int,
    val activeBoxCount: Int,
    val reconcilingRemainderDistribution: List<Int>,
) : @Composable (RowScope) -> Unit {

    /**
     * Each quadrant gets half the width and height, so 512 dp becomes 256 dp, one more depth, and
     * activeBoxCount / 4 plus its own remainder entry.
     */
    @Composable override fun invoke(row: RowScope) = with(row) {
        recursivelySplittingBox(
            size = DpSize(size.width / 2, size.height / 2),
            depth = depth + 1,
            targetDepth = targetDepth,
            activeBoxCount = activeBoxCount / 4 + reconcilingRemainderDistribution[0],
        )

        recursivelySplittingBox(
            size = DpSize(size.width / 2, size.height / 2),
            depth = depth + 1,
            targetDepth = targetDepth,
            activeBoxCount = activeBoxCount / 4 + reconcilingRemainderDistribution[1],
        )
    }
}
