/*
 * Display flags and start padding for drawing a changed item's row.
 */
package fleet.diff.frontend

import androidx.compose.ui.unit.Dp

data class ChangedItemDisplayOpts(
  val isHeading: Boolean,
  val showHint: Boolean,
  val showChevron: Boolean,
  val startPadding: Dp,
)
