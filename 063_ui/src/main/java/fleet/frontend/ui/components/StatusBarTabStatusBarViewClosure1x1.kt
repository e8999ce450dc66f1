/*
 * Supplies a measure function with the same shape as the one the MeasurePolicy adapter wraps, for
 * a layout that shows one child.
 */
package fleet.frontend.ui.components

import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints

// Measures the first child and sizes the layout to it.
internal object StatusBarTabStatusBarViewClosure1x1 : (MeasureScope, List<Measurable>, Constraints) -> MeasureResult {
  override fun invoke(measureScope: MeasureScope, measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    // Only the first measurable is used, and an empty list throws NoSuchElementException.
    val measurable = measurables.first()
    // The child gets the parent constraints unchanged, so its reported size stays within them.
    val placeable = measurable.measure(constraints)
    return measureScope.layout(placeable.width, placeable.height, placementBlock = StatusBarTabStatusBarViewClosure1x1x1(placeable))
  }
}
