package fleet.compose.theme.layout

import androidx.compose.ui.unit.Density
import fleet.compose.theme.events.DragPosition
import fleet.util.EnumSet
import elnovia.StateCell

/** Dragging the bottom-end corner: both sizes follow the pointer's distance past the recorded corner. */
internal class ResizableResizableClosure2x3x1x1x15(
  private val originalBounds: ResizableResizableOriginalBoundsClosure2x1x1,
  private val density: Density,
  private val growAxis: EnumSet<GrowAxis>,
  private val size: StateCell<ProposedSize>,
  private val popupConstraints: ResizableResizablePopupConstraintsClosure2x1x1,
) : (DragPosition) -> Unit {
  override fun invoke(dragPosition: DragPosition) {
    val original = originalBounds.value ?: return
    updateSize(
      density, growAxis, size, originalBounds, popupConstraints,
      dragPosition.sourceRelative.x - original.right,
      dragPosition.sourceRelative.y - original.bottom,
    )
  }
}
