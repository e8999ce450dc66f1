/*
 * Provides a resizable box and the draggable handles used to resize it. Resizable remembers popup
 * constraints and original bounds, then passes them with the proposed-size cell to its layout,
 * positioning and content closures. Its local update functions compute a new size as the original
 * bounds plus a drag distance, doubled on axes that grow both ways and clamped to the stored
 * constraints. The border and corner composables only size a hit area, pick a pointer icon and
 * hand off to DraggableArea. Constraints.tighten turns a proposed dp size into pixel bounds.
 */
package fleet.compose.theme.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.ColResize
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.RowResize
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.height
import androidx.compose.ui.unit.tighten
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.width
import fleet.compose.theme.Edge
import fleet.compose.theme.events.DragPosition
import fleet.util.EnumSet
import fleet.util.enumSetOfNone
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * Lays out [builder] in a box whose size follows the proposed [size].
 */
@Composable
fun ElnoviaContext.Resizable(
    modifier: Modifier = Modifier,
    size: StateCell<ProposedSize> = state(ResizableResizableClosure),
    borders: EnumSet<Edge>,
    growAxis: EnumSet<GrowAxis> = enumSetOfNone(),
    builder: @Composable BoxScope.() -> Unit,
) = boundary {
    // Both holders are remembered, so the layout, positioning and content closures built below
    // share the same instances across recompositions.
    val popupConstraints = remember { ResizableResizablePopupConstraintsClosure2x1x1() }
    val originalBounds = remember { ResizableResizableOriginalBoundsClosure2x1x1() }

    // Sizes are measured from the original bounds rather than the current size, so each distance
    // is the total drag offset. For example, with HORIZONTAL growth, an original width of 200dp
    // and distanceX 30dp, the width becomes 260dp, or 250dp if the maximum width converts to
    // 250dp.
    fun Density.updateSize(distanceX: Dp? = null, distanceY: Dp? = null) {
        // Throws IllegalArgumentException when neither axis has a distance, because there would be
        // nothing to resize.
        require(distanceX != null || distanceY != null)
        // Growing on both sides doubles the change
        val growBothSidesX = growAxis.contains(GrowAxis.HORIZONTAL)
        val growBothSidesY = growAxis.contains(GrowAxis.VERTICAL)
        // An axis whose distance is null keeps its current value, so a one-axis drag leaves the
        // other dimension untouched.
        size.update { (currentWidth, currentHeight) ->
            val original = originalBounds.value ?: return@update ProposedSize(currentWidth, currentHeight)
            // The constraints are in pixels and are converted with toDp through the Density
            // receiver before they clamp the dp result.
            val resizeConstraints = popupConstraints.constraints
            val newWidth = distanceX
                ?.let { if (growBothSidesX) 2 * it else it }
                ?.let {
                    (original.width + it).coerceIn(resizeConstraints.minWidth.toDp(), resizeConstraints.maxWidth.toDp())
                }
                ?: currentWidth
            val newHeight = distanceY
                ?.let { if (growBothSidesY) 2 * it else it }
                ?.let {
                    (original.height + it).coerceIn(resizeConstraints.minHeight.toDp(), resizeConstraints.maxHeight.toDp())
                }
                ?: currentHeight
            ProposedSize(newWidth, newHeight)
        }
    }

    // Single-axis form of updateSize for width; the height is always kept as it is.
    fun Density.updateWidth(distance: Dp) {
        val growBothSides = growAxis.contains(GrowAxis.HORIZONTAL)
        size.update { (currentWidth, currentHeight) ->
            val original = originalBounds.value ?: return@update ProposedSize(currentWidth, currentHeight)
            val resizeConstraints = popupConstraints.constraints
            // When the box grows on both sides, a 10dp drag changes the width by 20dp.
            val change = distance.let { if (growBothSides) 2 * it else it }
            val newWidth = (original.width + change)
                .coerceIn(resizeConstraints.minWidth.toDp(), resizeConstraints.maxWidth.toDp())
            ProposedSize(newWidth, currentHeight)
        }
    }

    // Mirrors updateWidth for height and keeps the current width.
    fun Density.updateHeight(distance: Dp) {
        val growBothSides = growAxis.contains(GrowAxis.VERTICAL)
        size.update { (currentWidth, currentHeight) ->
            val original = originalBounds.value ?: return@update ProposedSize(currentWidth, currentHeight)
            val resizeConstraints = popupConstraints.constraints
            val change = distance.let { if (growBothSides) 2 * it else it }
            val newHeight = (original.height + change)
                .coerceIn(resizeConstraints.minHeight.toDp(), resizeConstraints.maxHeight.toDp())
            ProposedSize(currentWidth, newHeight)
        }
    }

    // Read once here so the closures below can convert between dp and pixels without a composition
    // context.
    val density = LocalDensity.current
    // The layout closure receives the popup-constraints holder, this context and the size cell;
    // the positioning closure receives the original-bounds holder.
    val modifier = modifier
        .layout(ResizableResizableClosure2x1(popupConstraints, this, size))
        .onGloballyPositioned(ResizableResizableClosure2x2(originalBounds, density))

    // With propagateMinConstraints, the Box passes its minimum constraints on to its children, so
    // the content is at least as large as the resized box.
    Box(
        modifier,
        propagateMinConstraints = true,
        content = ResizableResizableClosure2x3(builder, borders, originalBounds, density, growAxis, size, popupConstraints)
    )
}

@Composable
fun ElnoviaContext.VerticalDraggableBorder(
    modifier: Modifier = Modifier,
    onDragStart: ClosureContext.() -> Unit = ResizableVerticalDraggableBorderClosure,
    onDragEnd: ClosureContext.() -> Unit = ResizableVerticalDraggableBorderClosure2,
    onDrag: (DragPosition) -> Unit,
) {
    // A 4dp-wide strip that spans the full height, shown with the column-resize cursor.
    val modifier = modifier.fillMaxHeight().requiredWidth(4.dp)
    val pointerIcon = PointerIcon.ColResize
    DraggableArea(modifier, pointerIcon, onDragStart, onDragEnd, onDrag)
}

/**
 * placed on the boundary of the thing we want to drag
 */
@Composable
fun ElnoviaContext.HorizontalDraggableBorder(
    modifier: Modifier = Modifier,
    onDragStart: ClosureContext.() -> Unit = ResizableHorizontalDraggableBorderClosure,
    onDragEnd: ClosureContext.() -> Unit = ResizableHorizontalDraggableBorderClosure2,
    onDrag: (DragPosition) -> Unit,
) {
    // A 4dp-tall strip that spans the full width, shown with the row-resize cursor.
    val modifier = modifier.fillMaxWidth().requiredHeight(4.dp)
    val pointerIcon = PointerIcon.RowResize
    DraggableArea(modifier, pointerIcon, onDragStart, onDragEnd, onDrag)
}

/**
 * placed on corners
 */
@Composable
fun ElnoviaContext.DraggableCorner(
    modifier: Modifier = Modifier,
    pointerIcon: PointerIcon,
    onDragStart: ClosureContext.() -> Unit = ResizableDraggableCornerClosure,
    onDragEnd: ClosureContext.() -> Unit = ResizableDraggableCornerClosure2,
    onDrag: (DragPosition) -> Unit,
) {
    // A 12dp square hit area; the caller supplies the cursor to suit the corner.
    val modifier = modifier.size(12.dp)
    DraggableArea(modifier, pointerIcon, onDragStart, onDragEnd, onDrag)

}

@Composable
private fun ElnoviaContext.DraggableArea(
    modifier: Modifier = Modifier,
    pointerIcon: PointerIcon,
    onDragStart: ClosureContext.() -> Unit,
    onDragEnd: ClosureContext.() -> Unit,
    onDrag: (DragPosition) -> Unit,
) = boundary {
    // The closure carries the cursor and all three drag callbacks to the modified element.
    withModifier(modifier, ResizableDraggableAreaClosure1x1(pointerIcon, onDragStart, onDragEnd, onDrag))
}

/**
 * Limits the final size to the proposed size.
 */
internal fun Constraints.tighten(
    proposedSize: ProposedSize,
    density: Density,
): Constraints {
    // A proposed 100dp width at density 2 rounds to 200px, which then becomes both the minimum and
    // maximum width.
    val proposedWidth = proposedSize.width?.run { with(density) { roundToPx() } }
    val proposedHeight = proposedSize.height?.run { with(density) { roundToPx() } }
    // A null dimension keeps this constraint's own bounds for that axis, so only the proposed axes
    // are pinned.
    return tighten(
        minWidth = proposedWidth ?: minWidth,
        maxWidth = proposedWidth ?: maxWidth,
        minHeight = proposedHeight ?: minHeight,
        maxHeight = proposedHeight ?: maxHeight
    )
}
