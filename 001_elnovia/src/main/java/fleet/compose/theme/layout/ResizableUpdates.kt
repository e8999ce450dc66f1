package fleet.compose.theme.layout

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import fleet.util.EnumSet
import elnovia.StateCell

/**
 * Sets the proposed size to the bounds recorded before the drag plus the drag distances (doubled on
 * an axis that grows on both sides), within the last layout constraints; a null distance keeps the
 * current size on its axis.
 */
internal fun updateSize(
  density: Density,
  growAxis: EnumSet<GrowAxis>,
  size: StateCell<ProposedSize>,
  originalBounds: ResizableResizableOriginalBoundsClosure2x1x1,
  popupConstraints: ResizableResizablePopupConstraintsClosure2x1x1,
  distanceX: Dp?,
  distanceY: Dp?,
) = with(density) {
  size.update { current ->
    val original = originalBounds.value ?: return@update current
    val constraints = popupConstraints.constraints
    val width = distanceX
      ?.let { if (growAxis.contains(GrowAxis.HORIZONTAL)) 2 * it else it }
      ?.let { (original.right - original.left + it).coerceIn(constraints.minWidth.toDp(), constraints.maxWidth.toDp()) }
      ?: current.width
    val height = distanceY
      ?.let { if (growAxis.contains(GrowAxis.VERTICAL)) 2 * it else it }
      ?.let { (original.bottom - original.top + it).coerceIn(constraints.minHeight.toDp(), constraints.maxHeight.toDp()) }
      ?: current.height
    ProposedSize(width, height)
  }
}

internal fun updateWidth(
  density: Density,
  growAxis: EnumSet<GrowAxis>,
  size: StateCell<ProposedSize>,
  originalBounds: ResizableResizableOriginalBoundsClosure2x1x1,
  popupConstraints: ResizableResizablePopupConstraintsClosure2x1x1,
  distance: Dp,
) = updateSize(density, growAxis, size, originalBounds, popupConstraints, distance, null)

internal fun updateHeight(
  density: Density,
  growAxis: EnumSet<GrowAxis>,
  size: StateCell<ProposedSize>,
  originalBounds: ResizableResizableOriginalBoundsClosure2x1x1,
  popupConstraints: ResizableResizablePopupConstraintsClosure2x1x1,
  distance: Dp,
) = updateSize(density, growAxis, size, originalBounds, popupConstraints, null, distance)
