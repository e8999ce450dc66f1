package fleet.compose.theme.layout

import androidx.compose.ui.unit.Density
import fleet.compose.theme.events.DragPosition
import fleet.util.EnumSet
import elnovia.StateCell

/** Dragging the top edge: moving the pointer above the recorded top edge makes the box taller. */
internal class ResizableResizableClosure2x3x1x1x12(
  private val originalBounds: ResizableResizableOriginalBoundsClosure2x1x1,
  private val density: Density,
  private val growAxis: EnumSet<GrowAxis>,
  private val size: StateCell<ProposedSize>,
  private val popupConstraints: ResizableResizablePopupConstraintsClosure2x1x1,
) : (DragPosition) -> Unit {
  override fun invoke(dragPosition: DragPosition) {
    val original = originalBounds.value ?: return
    updateHeight(density, growAxis, size, originalBounds, popupConstraints, original.top - dragPosition.sourceRelative.y)
  }
}
