@file:JvmName("AnchorColumnKt")

package fleet.compose.theme.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.layoutId

import elnovia.ElnoviaContext

/**
 * Column that shares the width of its anchor children with the rest of its children.
 *
 * ```
 * AnchorColumn {
 *   Item(modifier = Modifier.widthAnchor()) { }
 *   Item { }
 * }
 * ```
 *
 * The picture below sums it up:
 * - the left column is the grid
 * - we put a wide item in the column
 * - and a tiny one after it
 * - but below
 * ┌─────────┐
 * │         │
 * └─────────┘
 * ┌──────┐
 * │      │
 * └──────┘
 *
 * Anchor column behaves the following way:
 * - we record horizontal anchors while measuring them
 * - and the max size is set for the rest of the children of the column
 * ┌─────────┐
 * │         │
 * └─────────┘
 * ┌─────────┐
 * │         │
 * └─────────┘
 *
 *
 * Of course, one can combine anchors and normal width -- natural, normal behaviour is kept, it's just that the highest size is shared
 * widthAnchor has to be used explicitly.
 */
@Composable
internal fun ElnoviaContext.AnchorColumn(
  modifier: Modifier = Modifier,
  verticalArrangement: Arrangement.Vertical = Arrangement.Top,
  horizontalAlignment: Alignment.Horizontal = Alignment.Start,
  content: @Composable AnchorColumnScope.() -> Unit,
) {
  // Reuses the standard column policy; WidthColumnMeasurePolicy wraps it to share anchor widths.
  val columnMeasurePolicy: MeasurePolicy = columnMeasurePolicy(verticalArrangement = verticalArrangement,
    horizontalAlignment = horizontalAlignment,
    reverseOrder = false)
  val context = AnchorColumnContext(this)
  // Rebuilt only when the column policy changes, keeping the same policy across recompositions.
  val widthMeasurePolicy = remember(columnMeasurePolicy) {
    WidthColumnMeasurePolicy(columnMeasurePolicy)
  }

  // Layout runs on the scope context so content can call widthAnchor.
  Layout(context = context, content = content,
    modifier = modifier,
    measurePolicy = widthMeasurePolicy)
}

/** Modifier applied on [AnchorColumn]'s children **/
internal val AnchorModifier: Modifier = Modifier.layoutId(Anchor)
