/*
 * Draws the rows taking part in a slide animation into a single picture. Each visible sliding
 * index is paired with its keyed row layout builder and vertical position. Rows past the middle
 * block are shifted up to close the gap. All of them go to pictureForItems under scope 2025,
 * together with the shared minimum-width constraints and the viewport's left and right edges.
 */
package elnovia.ui.components.tree

import androidx.compose.ui.unit.Constraints

import elnovia.ElnoviaContext
import elnovia.ui.components.ItemVerticalPosition
import elnovia.ui.core.LayoutBuilder

import org.jetbrains.skia.Picture

internal class TreeSlidingPictureLazyColumnSlidePictureClosure1x1x2x1x1x1(
    private val topIndices: IntRange,
    private val firstVisibleSlidingIndex: Int,
    private val bottomIndices: IntRange,
    private val itemVerticalPositions: List<ItemVerticalPosition>,
    private val middleIndices: IntRange,
    private val visibleSlidingIndices: Sequence<Int>,
    private val constraintsWithCommonMinWidth: Constraints,
    private val viewportLeft: Int,
    private val viewportRight: Int,
    private val keyedRowLayoutBuilders: List<Pair<Any, LayoutBuilder>>
) : (ElnoviaContext) -> Picture {

    override operator fun invoke(c: ElnoviaContext): Picture {
        // keyedRowLayoutBuilders is indexed relative to this value; when topIndices is empty, the
        // list starts at firstVisibleSlidingIndex.
        val firstDisplayedIndex = topIndices.firstOrNull() ?: firstVisibleSlidingIndex
        // Counts the rows lying between the middle and bottom blocks and the height they span, and
        // requires a non-empty middleIndices whenever bottomIndices is non-empty. Example: middle
        // 5..7 and bottom 10..12 give a count of 2; row 7 at y 300 with height 20 and row 10 at y
        // 380 give a height of 60.
        val (leftOutSlidingItemCount, leftOutSlidingHeight) = if (bottomIndices.isEmpty()) {
            0 to 0
        } else {
            val lastMiddleItemBottom = itemVerticalPositions[middleIndices.last].let { it.y + it.height }
            val firstBottomItemTop = itemVerticalPositions[bottomIndices.first].y
            bottomIndices.first - middleIndices.last - 1 to
                    firstBottomItemTop - lastMiddleItemBottom
        }

        val slidingItemKeyedLayoutBuildersAndPositions = visibleSlidingIndices.map { index ->
            if (index <= middleIndices.last) {
                val (key, rowLayoutBuilder) = keyedRowLayoutBuilders[index - firstDisplayedIndex]
                val itemLayout = itemVerticalPositions[index]

                Triple(key, rowLayoutBuilder, itemLayout)
            } else {
                // Items below the middle block move up by the gap of the rows left out of the slide
                val (key, rowLayoutBuilder) = keyedRowLayoutBuilders[index - leftOutSlidingItemCount - firstDisplayedIndex]
                // Continuing the example, row 10 takes builder 8 minus firstDisplayedIndex and is
                // drawn at y 320, directly under row 7.
                val itemLayout = itemVerticalPositions[index].let { it.copy(y = it.y - leftOutSlidingHeight) }

                Triple(key, rowLayoutBuilder, itemLayout)
            }
        }.toList()

        return c.scope(2025) {
            pictureForItems(
                c,
                slidingItemKeyedLayoutBuildersAndPositions,
                constraintsWithCommonMinWidth,
                viewportLeft,
                viewportRight
            )
        }
    }
}
