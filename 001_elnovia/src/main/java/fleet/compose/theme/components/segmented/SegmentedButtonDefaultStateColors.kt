package fleet.compose.theme.components.segmented

import androidx.compose.ui.graphics.Color

/**
 * The colors of a selected segmented button at rest: while its control is only active, and while it
 * has the focus.
 */
data class SegmentedButtonDefaultStateColors(
  val selectedActiveContainer: Color,
  val selectedActiveContent: Color,
  val selectedFocusedContainer: Color,
  val selectedFocusedContent: Color,
)
