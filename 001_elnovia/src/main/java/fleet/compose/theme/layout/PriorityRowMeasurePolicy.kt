/*
 * Lays children out in one top-aligned row and hands out width by layoutPriority. Children are
 * grouped by priority and the groups are visited highest first. Each group is measured against the
 * width still left. A group that doesn't fit has its children shrunk in proportion. Children are
 * then placed left to right in their original index order.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrain
import androidx.compose.ui.util.fastForEachIndexed
import kotlin.collections.sortedMapOf
import kotlin.comparisons.reverseOrder
import kotlin.ranges.coerceIn

/**
 * A MeasurePolicy that places its measurables in a single horizontal row, measuring them in
 * priority order and assigning constraints in such a way as to lower-priority items getting
 * compressed before higher-priority items.
 */
internal object PriorityRowMeasurePolicy : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {

        val placeables = arrayOfNulls<Placeable>(measurables.size)

        // The reverse comparator makes iteration start at the largest priority. Each
        // PriorityElements holds the indices and intrinsic widths of the children that share one
        // priority.
        val elementsByPriority = sortedMapOf<Int, PriorityElements>(reverseOrder()).apply {
            measurables.fastForEachIndexed { idx, measurable ->
                val priority = measurable.layoutPriority
                // Intrinsic width is queried at the parent's max height.
                val maxIntrinsicWidth = measurable.maxIntrinsicWidth(constraints.maxHeight)

                compute(priority) { _, entries ->
                    entries?.apply { extend(idx, maxIntrinsicWidth) } ?: PriorityElements(
                        idx,
                        maxIntrinsicWidth
                    )
                }
            }
        }

        var maxWidthRemaining = constraints.maxWidth
        // Dropping minWidth lets a child come out narrower than the row's own minimum.
        val minRemainingConstraints = constraints.copy(minWidth = 0)

        for (entry in elementsByPriority.values) {
            // Groups reached after the width runs out are never measured. Their placeables stay
            // null and add nothing to the size or placement.
            if (maxWidthRemaining <= 0) {
                break
            }

            // With 300 left and a group intrinsic total of 400, the fraction is 0.75, so a child
            // with intrinsic width 200 gets a max of 150.
            val fraction = (maxWidthRemaining.toFloat() / entry.maxIntrinsicWidth)
                .coerceIn(0f, 1f)
            val canFit = entry.maxIntrinsicWidth <= maxWidthRemaining

            for ((idx, maxIntrinsicWidth) in entry.elements) {
                val maxWidth = if (canFit) {
                    maxWidthRemaining
                } else {
                    (maxIntrinsicWidth * fraction).toInt()
                }

                val placeable = measurables[idx]
                    .measure(
                        constraints = minRemainingConstraints
                            .constrain(Constraints(maxWidth = maxWidth))
                    )

                placeables[idx] = placeable
                // The child's actual measured width is deducted, not its intrinsic width.
                maxWidthRemaining -= placeable.width
            }
        }

        // The summed width may exceed maxWidth before it is coerced.
        val layoutWidth = placeables.sumOf { it?.width ?: 0 }
            .coerceIn(constraints.minWidth, constraints.maxWidth)
        val layoutHeight = (placeables.maxOfOrNull { it?.height ?: 0 } ?: 0)
            .coerceIn(constraints.minHeight, constraints.maxHeight)

        return layout(layoutWidth, layoutHeight) {
            var x = 0
            placeables.forEach { placeable ->
                if (placeable != null) {
                    placeable.place(x, 0)
                    x += placeable.width
                }
            }
        }
    }
}
