// Stand-in for the Compose fork's columnMeasurePolicy form that can lay the children out in reverse order.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasurePolicy

/** The column policy of [verticalArrangement] and [horizontalAlignment]; with [reverseOrder] the last child comes first. */
@Composable
fun columnMeasurePolicy(
  verticalArrangement: Arrangement.Vertical,
  horizontalAlignment: Alignment.Horizontal,
  reverseOrder: Boolean,
): MeasurePolicy {
  val base = columnMeasurePolicy(verticalArrangement, horizontalAlignment)
  if (!reverseOrder) return base
  return remember(base) {
    MeasurePolicy { measurables, constraints -> with(base) { measure(measurables.asReversed(), constraints) } }
  }
}
