/*
 * Computes the slide layout for a context by handing the captured item positions, the viewport and
 * the slide animation's toggled indices to visibleItemsWithSliding. The indices are null when no
 * slide animation is present.
 */
package elnovia.ui.components.tree

import androidx.compose.ui.unit.IntRect

import elnovia.ElnoviaContext
import elnovia.ui.components.ItemVerticalPosition

internal class TreeSlidingPictureLazyColumnClosure1x1x2x1x1x1(
    private val itemVerticalPositions: List<ItemVerticalPosition>,
    private val viewport: IntRect,
    private val slideAnimation: SlideAnimation?
) : (ElnoviaContext) -> SlideLayout
{
    override operator fun invoke(c: ElnoviaContext) =
        visibleItemsWithSliding(itemVerticalPositions, viewport, slideAnimation?.toggledIndices)
}
