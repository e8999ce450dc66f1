/*
 * Holds a line's total height together with the spacing above and below it.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Dp

data class LineMetrics(
  val totalHeight: Dp,
  val interlineHeightAbove: Dp,
  val interlineHeightBelow: Dp,
)
