package fleet.frontend.ui.tabs

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Measures the tab without its minimum width and reports at least that minimum: narrow content is
 * placed at the start of the minimum width, wide content keeps its own width so the row can
 * overflow and the trailing gradient hides the cut.
 */
internal object ViewTypeTabsViewTabRequiredWidthClosure : (MeasureScope, Measurable, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
    val placeable = measurable.measure(constraints.copy(minWidth = 0))
    return scope.layout(maxOf(placeable.width, constraints.minWidth), placeable.height) {
      placeable.place(0, 0)
    }
  }
}
