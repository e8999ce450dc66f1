/*
 * Measure policy that fills the full maximum constraints and places a single child inset from both
 * sides and pushed toward the upper middle.
 */
package fleet.frontend.ui.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset
import kotlin.ranges.coerceAtLeast

internal object PlaceholdersDefaultPlaceholderAlignmentClosure : (MeasureScope, Measurable, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
    // Height the content wants at unbounded width; it is used only for the top offset.
    val contentHeight = measurable.maxIntrinsicHeight(Int.MAX_VALUE)

    // Content sits slightly above the vertical center and is inset by 15% of the width on each side
    val top = ((constraints.maxHeight - contentHeight) * 0.45f).coerceAtLeast(with(scope) { 10.dp.toPx() }).toInt()
    val left = (constraints.maxWidth * 0.15f).toInt()

    // Minimums are dropped so the child can be smaller than the box, and both insets come off the
    // max width; maxWidth 400 gives left 60 and a child at most 280 wide.
    val placeable = measurable.measure(
      constraints
        .copy(minHeight = 0, minWidth = 0)
        .offset(-left * 2)
    )
    return scope.layout(constraints.maxWidth, constraints.maxHeight) {
      placeable.place(left, top)
    }
  }
}
