package fleet.compose.theme.layout

import androidx.compose.ui.unit.Density
import fleet.compose.theme.events.DragPosition
import fleet.util.EnumSet
import elnovia.StateCell

/** Dragging the start edge: moving the pointer left of the recorded left edge widens the box. */
internal class ResizableResizableClosure2x3x1x1x6(
  private val originalBounds: ResizableResizableOriginalBoundsClosure2x1x1,
  private val density: Density,
  private val growAxis: EnumSet<GrowAxis>,
  private val size: StateCell<ProposedSize>,
  private val popupConstraints: ResizableResizablePopupConstraintsClosure2x1x1,
) : (DragPosition) -> Unit {
  override fun invoke(dragPosition: DragPosition) {
    val original = originalBounds.value ?: return
    updateWidth(density, growAxis, size, originalBounds, popupConstraints, original.left - dragPosition.sourceRelative.x)
  }
}
