/*
 * Measures a tree item from a background, its content and an optional right content. The whole
 * item takes the content's size, and all children are stacked at the origin.
 */
package elnovia.ui.components.tree

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.loosenHorizontally
import kotlin.collections.getOrNull
import kotlin.ranges.coerceAtMost

internal object TreeViewTreeItemDecorationClosure2x1 : (MeasureScope, List<Measurable>, Constraints) -> MeasureResult {
    override fun invoke(measureScope: MeasureScope, measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // At least two measurables are needed, because with fewer these index reads throw.
        val background = measurables[0]
        val content = measurables[1]

        // The background's minimum width is this intrinsic width capped at maxWidth; for example,
        // 300 px intrinsic with a maxWidth of 200 gives 200.
        val contentMaxIntrinsicWidth = content.maxIntrinsicWidth(constraints.maxHeight)

        val contentPlaceable = content.measure(constraints)
        // Background covers at least the content's intrinsic width and exactly its height
        val backgroundPlaceable = background.measure(
            constraints.copy(
                minWidth = contentMaxIntrinsicWidth.coerceAtMost(constraints.maxWidth),
                minHeight = contentPlaceable.height,
                maxHeight = contentPlaceable.height,
            )
        )
        // The right content keeps maxWidth but may be narrower, since its minimum width drops to
        // zero.
        val rightContentPlaceable = measurables.getOrNull(2)?.let { rightContent ->
            rightContent.measure(constraints.loosenHorizontally())
        }
        return measureScope.layout(
            width = contentPlaceable.width,
            height = contentPlaceable.height
        ) {
            backgroundPlaceable.place(x = 0, y = 0)
            contentPlaceable.place(x = 0, y = 0)
            rightContentPlaceable?.place(x = 0, y = 0)
        }
    }
}
