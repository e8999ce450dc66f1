/*
 * Wraps another measure policy so that children whose layoutId is an Anchor feed their widths into
 * a shared running maximum. Every other child gets a lambda that reads that maximum, or
 * Constraints.Infinity while it is still zero. The wrapped policy does the measuring on this
 * patched list, and the intrinsic queries hand the unwrapped children straight to it.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import kotlin.math.max

internal class WidthColumnMeasurePolicy(
  private val columnMeasurePolicy: MeasurePolicy,
) : MeasurePolicy {

  override fun MeasureScope.measure(
    measurables: List<Measurable>,
    constraints: Constraints
  ): MeasureResult {
    var maxWidth = 0
    val patched = measurables.map { measurable ->
      if (measurable.layoutId is Anchor) {
        AnchorMeasurable(measurable) { width -> maxWidth = max(maxWidth, width) }
      }
      else {
        ConstraintMeasurable(measurable) {
          // This is read when the wrapper calls it, not when it is built, so the result depends on
          // how many anchors the wrapped policy has measured by then. Before any anchor reports,
          // or if all report zero, it gives Infinity.
          if (maxWidth > 0) maxWidth else Constraints.Infinity
        }
      }
    }

    return with(columnMeasurePolicy) { measure(patched, constraints) }
  }

  override fun IntrinsicMeasureScope.minIntrinsicWidth(
    measurables: List<IntrinsicMeasurable>,
    height: Int
  ): Int {
    return with(columnMeasurePolicy) { minIntrinsicWidth(measurables, height) }
  }

  override fun IntrinsicMeasureScope.minIntrinsicHeight(
    measurables: List<IntrinsicMeasurable>,
    width: Int
  ): Int {
    return with(columnMeasurePolicy) { minIntrinsicHeight(measurables, width) }
  }

  override fun IntrinsicMeasureScope.maxIntrinsicWidth(
    measurables: List<IntrinsicMeasurable>,
    height: Int
  ): Int {
    return with(columnMeasurePolicy) { maxIntrinsicWidth(measurables, height) }
  }

  override fun IntrinsicMeasureScope.maxIntrinsicHeight(
    measurables: List<IntrinsicMeasurable>,
    width: Int
  ): Int {
    return with(columnMeasurePolicy) { maxIntrinsicHeight(measurables, width) }
  }

}
