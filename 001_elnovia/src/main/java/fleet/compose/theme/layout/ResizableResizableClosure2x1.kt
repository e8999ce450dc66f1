package fleet.compose.theme.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Measure block of Resizable: records the incoming constraints for the drag handlers and measures
 * the content within them, pinned to the proposed size where one is set.
 */
internal fun ResizableResizableClosure2x1(
  popupConstraints: ResizableResizablePopupConstraintsClosure2x1x1,
  context: ElnoviaContext,
  size: StateCell<ProposedSize>,
): MeasureScope.(Measurable, Constraints) -> MeasureResult = { measurable, constraints ->
  popupConstraints.constraints = constraints
  val proposed = context.read(size)
  val placeable = measurable.measure(constraints.tighten(proposed, this))
  layout(placeable.width, placeable.height, placementBlock = ResizableResizableClosure2x1x1(placeable))
}
