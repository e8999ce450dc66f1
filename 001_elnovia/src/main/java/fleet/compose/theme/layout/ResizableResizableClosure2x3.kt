/*
 * Wraps a content builder so the content is emitted first and an overlay of drag handles is
 * emitted after it in the same box. The overlay has one handle per edge listed in `borders`, plus
 * a bottom-end corner handle when both End and Bottom are listed. Every handle shares
 * `originalBounds`. Its flag is set on drag start and cleared on drag end, and its stored
 * rectangle is the reference that drag positions are measured against. Drag callbacks also receive
 * density, growAxis, the size cell and popupConstraints for computing the new size.
 */
package fleet.compose.theme.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.SeResize
import androidx.compose.ui.unit.Density
import fleet.compose.theme.Edge
import fleet.util.EnumSet
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.boundary

internal fun ElnoviaContext.ResizableResizableClosure2x3(
  builder: @Composable BoxScope.() -> Unit,
  borders: EnumSet<Edge>,
  originalBounds: ResizableResizableOriginalBoundsClosure2x1x1,
  density: Density,
  growAxis: EnumSet<GrowAxis>,
  size: StateCell<ProposedSize>,
  popupConstraints: ResizableResizablePopupConstraintsClosure2x1x1,
): @Composable BoxScope.() -> Unit {
  // Keeps the ElnoviaContext receiver, because inside the returned lambda `this` is the BoxScope,
  // and `boundary` must still be called on the context.
  val context = this
  return {
    val scope = this
    // The content is emitted before the handles, so the handles come later in the Box and are
    // drawn over it.
    builder(scope)
    with(scope) {
      // resize handles are laid over the content, one per enabled border
      context.boundary {
        // `matchParentSize` sizes the overlay to the box only after the content has been measured,
        // so the handles do not change the measured size.
        Box(
          modifier = Modifier.matchParentSize(),
          content = {
            if (Edge.End in borders) {
              VerticalDraggableBorder(
                modifier = Modifier.align(Alignment.TopEnd),
                onDragStart = ResizableResizableClosure2x3x1x1x1(originalBounds),
                onDragEnd = ResizableResizableClosure2x3x1x1x2(originalBounds),
                onDrag = ResizableResizableClosure2x3x1x1x3(originalBounds, density, growAxis, size, popupConstraints),
              )
            }

            if (Edge.Start in borders) {
              VerticalDraggableBorder(
                modifier = Modifier.align(Alignment.TopStart),
                onDragStart = ResizableResizableClosure2x3x1x1x4(originalBounds),
                onDragEnd = ResizableResizableClosure2x3x1x1x5(originalBounds),
                onDrag = ResizableResizableClosure2x3x1x1x6(originalBounds, density, growAxis, size, popupConstraints),
              )
            }

            if (Edge.Bottom in borders) {
              HorizontalDraggableBorder(
                modifier = Modifier.align(Alignment.BottomStart),
                onDragStart = {
                  originalBounds.isDragging = true
                },
                onDragEnd = {
                  originalBounds.isDragging = false
                },
                onDrag = onDrag@{ dragPosition ->
                  val original = originalBounds.value ?: return@onDrag
                  // The last argument is the pointer's y minus the original bottom. For example, a
                  // y of 230 against a bottom of 200 passes 30, and a y of 180 passes -20.
                  updateHeight(
                    density,
                    growAxis,
                    size,
                    originalBounds,
                    popupConstraints,
                    dragPosition.sourceRelative.y - original.bottom
                  )
                },
              )
            }
            if (Edge.Top in borders) {
              HorizontalDraggableBorder(
                modifier = Modifier.align(Alignment.TopStart),
                onDragStart = ResizableResizableClosure2x3x1x1x10(originalBounds),
                onDragEnd = ResizableResizableClosure2x3x1x1x11(originalBounds),
                onDrag = ResizableResizableClosure2x3x1x1x12(originalBounds, density, growAxis, size, popupConstraints),
              )
            }

            if (Edge.End in borders && Edge.Bottom in borders) {
              DraggableCorner(
                modifier = Modifier.align(Alignment.BottomEnd),
                pointerIcon = PointerIcon.SeResize,
                onDragStart = ResizableResizableClosure2x3x1x1x13(originalBounds),
                onDragEnd = ResizableResizableClosure2x3x1x1x14(originalBounds),
                onDrag = ResizableResizableClosure2x3x1x1x15(originalBounds, density, growAxis, size, popupConstraints),
              )
            }
          },
        )
      }
    }
  }
}
