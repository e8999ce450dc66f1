/*
 * Row content for the quadrants that read remainder entries 2 and 3, so the distribution list must
 * hold at least four entries or indexing throws.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.DpSize

// Lays out the last two quadrants of a split box.
internal class ColorSparksRecursivelySplittingBoxClosure1x2x2(
    val size: DpSize,
    val depth: Int,
    val targetDepth: Int,
    val activeBoxCount: Int,
    val reconcilingRemainderDistribution: List<Int>,
) : @Composable (RowScope) -> Unit {

    /**
     * Integer division drops the remainder, which the list adds back: with activeBoxCount 7 and a
     * list of [1, 1, 1, 0], the four quadrants get 2, 2, 2 and 1, summing to 7.
     */
    @Composable override fun invoke(row: RowScope) = with(row) {
        recursivelySplittingBox(
            size = DpSize(size.width / 2, size.height / 2),
            depth = depth + 1,
            targetDepth = targetDepth,
            activeBoxCount = activeBoxCount / 4 + reconcilingRemainderDistribution[2],
        )

        recursivelySplittingBox(
            size = DpSize(size.width / 2, size.height / 2),
            depth = depth + 1,
            targetDepth = targetDepth,
            activeBoxCount = activeBoxCount / 4 + reconcilingRemainderDistribution[3],
        )
    }
}
