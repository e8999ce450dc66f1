package fleet.frontend.ui.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * The top inset of the editor empty state: the spacer takes 45% of the free height above the
 * content, so it sits slightly above the vertical center like the default placeholders.
 */
internal object PlaceholdersPlaceholderTopInsetClosure : (MeasureScope, Measurable, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
    val placeable = measurable.measure(constraints.copy(minHeight = 0))
    val freeHeight = if (constraints.hasBoundedHeight) constraints.maxHeight else placeable.height
    val height = (freeHeight * 0.45f).toInt().coerceIn(constraints.minHeight, maxOf(constraints.minHeight, freeHeight))
    return scope.layout(placeable.width, height) {
      placeable.place(0, 0)
    }
  }
}
