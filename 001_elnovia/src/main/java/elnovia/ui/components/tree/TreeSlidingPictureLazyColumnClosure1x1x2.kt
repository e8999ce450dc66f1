/*
 * Measures a lazy tree column as a fixed width-by-height layout whose rows split into a top
 * section and a sliding section, using index ranges memoized from the item positions, the viewport
 * and the current slide animation. Top rows are measured one by one against a shared minimum
 * width, placed at their recorded y positions, and used to update the widest-row state kept across
 * passes. While an animation is active, middle and bottom rows are drawn together as one memoized
 * picture that is offset and clipped by the animation progress. All children then go under a
 * remembered container node, which is emitted as this boundary's layout.
 */
package elnovia.ui.components.tree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrain
import androidx.compose.ui.unit.times

import fleet.compose.foundation.culling.layout.CullingLayoutMeasureScope

import elnovia.Cell
import elnovia.ID
import elnovia.ReadScope
import elnovia.memo
import elnovia.scope
import elnovia.ui.components.ItemVerticalPosition
import elnovia.ui.components.Row
import elnovia.ui.components.TrackedItemWidth
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.boundary
import elnovia.ui.core.childViewport
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.emitLayout
import elnovia.ui.core.performLayout
import elnovia.ui.core.realizeThunk
import elnovia.ui.core.rememberNode
import elnovia.ui.loop.tryToInvalidateCurrentFrame

internal class TreeSlidingPictureLazyColumnClosure1x1x2(
    private val width: Int,
    private val height: Int,
    private val slideAnimationCell: Cell<SlideAnimation?>,
    private val itemVerticalPositions: List<ItemVerticalPosition>,
    private val nth: ReadScope.(Int) -> Row,
    private val density: Density,
    private val id: ID,
    private val boxWithConstraints: BoxWithConstraintsScope,
    private val widestSeenItem: MutableState<TrackedItemWidth?>
) : @Composable (CullingLayoutMeasureScope, Constraints) -> MeasureResult {
    /**
     * The incoming constraints are ignored; the size always comes from the width and height passed
     * to the constructor.
     */
    @Composable override fun invoke(
        measureScope: CullingLayoutMeasureScope,
        unusedConstraints: Constraints
    ): MeasureResult =
        with(measureScope) {
            layout(width, height) { viewport ->
                boundary {
                    // Reading the cell inside the boundary makes the animation's start, end or
                    // replacement a dependency of this layout block.
                    val slideAnimation = read(slideAnimationCell)
                    val (topIndices, middleIndices, bottomIndices, _, middleHeight) = memo(
                        TreeSlidingPictureLazyColumnClosure1x1x2x1x1x1(itemVerticalPositions, viewport, slideAnimation)
                    )
                    // Empty top ranges count as zero rows; otherwise, for example, a range of 3..7
                    // counts 5 rows.
                    val topItemCount = if (topIndices.isEmpty()) 0 else topIndices.last - topIndices.first + 1

                    val visibleSlidingIndices = sequenceOf(middleIndices, bottomIndices).flatten()

                    // Top indices come first in this list, so a top row's builder sits at its
                    // index minus the range start, which is how the loop below looks it up.
                    val keyedRowLayoutBuilders = sequenceOf(topIndices, middleIndices, bottomIndices)
                        .flatten()
                        .toList()
                        .map { index ->
                            val row = nth(index)
                            // Each builder is collected in a scope keyed by the row key, so its
                            // state stays with the row even when its index shifts.
                            row.key to scope(row.key) {
                                collectLayoutBuilder(TreeSlidingPictureLazyColumnKeyedRowLayoutBuildersClosure1x1x2x1x1x1x1x1(row))
                            }
                        }

                    val layoutChildren = ArrayList<NodeWithOverlays>()
                    // One slot per top row plus one for the sliding picture.
                    layoutChildren.ensureCapacity(topItemCount + 1)

                    val widestItem = widestSeenItem.value
                    // Raises the minimum width to the widest row seen so far, clamped to the box
                    // constraints; with a box of 0..300 and a widest row of 250 the minimum
                    // becomes 250, and with 400 it is clamped to 300.
                    val constraintsWithCommonMinWidth = boxWithConstraints.run {
                        if (widestItem != null) {
                            constraints.constrain(
                                Constraints(minWidth = widestItem.width)
                            ) ?: constraints
                        } else {
                            constraints
                        }
                    }

                    var widestItemDuringThisLayoutPass: TrackedItemWidth? = null

                    var topIndex = topIndices.first
                    while (topIndex <= topIndices.last) {
                        // The loop does not run when the top range is empty, because its first
                        // index is then greater than its last.
                        val (key, layout) = keyedRowLayoutBuilders[topIndex - topIndices.first]
                        val itemVerticalPosition = itemVerticalPositions[topIndex]
                        // Height is pinned to the recorded item height, so layout positions stay
                        // consistent with the precomputed vertical positions.
                        val topLayout = layout.performLayout(
                            constraintsWithCommonMinWidth.copy(
                                minHeight = itemVerticalPosition.height,
                                maxHeight = itemVerticalPosition.height
                            )
                        )

                        // Only a strictly wider row replaces the candidate, so on a tie the
                        // earlier row is kept.
                        if (widestItemDuringThisLayoutPass == null || topLayout.width > widestItemDuringThisLayoutPass.width) {
                            widestItemDuringThisLayoutPass = TrackedItemWidth(
                                key,
                                constraintsWithCommonMinWidth.minWidth,
                                topLayout.width
                            )
                        }

                        val offset = IntOffset(0, itemVerticalPosition.y)
                        // The child viewport is the part of this viewport that the row covers, so
                        // the row can cull its own content.
                        val childViewport = childViewport(offset, topLayout.width, topLayout.height, viewport)
                        val topNode = topLayout.realizeThunk(childViewport)
                        topNode.node.place(offset)
                        layoutChildren.add(topNode)
                        topIndex += 1
                    }

                    if (widestItemDuringThisLayoutPass != null) {
                        val currentWidestItem = widestSeenItem.value
                        // The shared state only grows, and a new frame is asked for only when the
                        // new width goes beyond the box's own minimum width, because only then can
                        // the common minimum width change.
                        if (currentWidestItem == null || widestItemDuringThisLayoutPass.width > currentWidestItem.width) {
                            widestSeenItem.value = widestItemDuringThisLayoutPass
                            if (widestItemDuringThisLayoutPass.width > boxWithConstraints.constraints.minWidth) {
                                tryToInvalidateCurrentFrame()
                            }
                        }
                    }

                    // Rows below the top section are drawn as one picture that slides in with the animation progress.
                    val firstVisibleSlidingIndex = visibleSlidingIndices.firstOrNull()
                    if (slideAnimation != null && firstVisibleSlidingIndex != null) {
                        // Sliding starts at the first middle row, or at the first bottom row when
                        // the middle range is empty.
                        val shrinkStartY =
                            itemVerticalPositions[firstVisibleSlidingIndex].y

                        val currentProgress by slideAnimation.slideProgress
                        val viewportLeft = viewport.left
                        val viewportRight = viewport.right
                        val slidePicture = memo(
                            TreeSlidingPictureLazyColumnSlidePictureClosure1x1x2x1x1x1(
                                topIndices,
                                firstVisibleSlidingIndex,
                                bottomIndices,
                                itemVerticalPositions,
                                middleIndices,
                                visibleSlidingIndices,
                                constraintsWithCommonMinWidth,
                                viewportLeft,
                                viewportRight,
                                keyedRowLayoutBuilders,
                            )
                        )

                        val slidePictureId = ID()
                        val slidePictureRect = slidePicture.cullRect.toPhysicalRect().size
                        // Distance still left to slide: with a middle height of 200 px at density
                        // 1 and progress 0.25, this gives 150 px; at progress 1 it is 0.
                        val currentOffset =
                            with(density) {
                                ((1.0f - currentProgress) * middleHeight.toDp()).roundToPx()
                            }
                        // Shifting the picture up by the remaining distance while clipping the
                        // same amount from its top keeps its visible edge at the start position.
                        // The content therefore moves up into view as progress grows.
                        val slidePictureOffset = IntRect(
                            IntOffset(
                                x = 0,
                                y = shrinkStartY - currentOffset
                            ),
                            slidePictureRect
                        )

                        // Clip rectangle in picture coordinates; its height shrinks by the offset,
                        // so nothing is drawn above the slide start position.
                        val clipRect = IntRect(
                            IntOffset(0, currentOffset),
                            IntSize(
                                slidePictureRect.width,
                                slidePictureRect.height - currentOffset
                            )
                        )

                        layoutChildren += pictureNode(
                            slidePictureId,
                            slidePicture,
                            slidePictureOffset,
                            clipRect
                        )
                    }

                    val size = IntSize(width, height)
                    // The container node is remembered against the layout size and built from the
                    // size and this column's id.
                    val node = size.rememberNode(TreeSlidingPictureLazyColumnContainerClosure1x1x2x1x1x1(size, id))

                    // Attaches the placed top rows and the optional picture before the layout is
                    // emitted, and the same list is handed to the layout closure.
                    node.ChildrenWithOverlays(this, layoutChildren)
                    emitLayout(
                        LayoutBuilder(id, layout = TreeSlidingPictureLazyColumnClosure1x1x2x1x1x4(node, layoutChildren))
                    )
                }
            }
        }
}
