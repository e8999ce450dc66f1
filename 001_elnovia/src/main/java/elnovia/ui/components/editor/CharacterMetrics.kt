/*
 * Font measurements in Dp, used to size a caret for width estimation.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.unit.Dp

data class CharacterMetrics(
  val fontSize: Dp,
  val lineHeight: Dp,
  val width: Dp,
  val topHalfLeading: Dp
)
