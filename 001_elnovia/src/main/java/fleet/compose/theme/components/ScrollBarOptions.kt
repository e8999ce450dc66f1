package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import elnovia.ui.components.DragDirection
import elnovia.ui.components.ScrollBarVisibility

/** How a scroll bar of one [direction] looks in each of its states, and where it stands. */
data class ScrollBarOptions(
  val direction: DragDirection,
  val visibility: ScrollBarVisibility,
  val defaultThumbColor: Color,
  val defaultTrackColor: Color,
  val defaultThickness: Dp,
  val hoveredThumbColor: Color,
  val hoveredTrackColor: Color,
  val hoveredThickness: Dp,
  val pressedThumbColor: Color,
  val pressedTrackColor: Color,
  val pressedThickness: Dp,
  val minLength: Dp,
  val borderRadius: Dp,
  val startPadding: Dp,
  val endPadding: Dp,
  val scrollbarPosition: ScrollBarPosition,
)

/** Whether the pointer is over the track or the thumb of a scroll bar, and whether the thumb is held. */
data class ScrollBarViewState(
  val isTrackHovered: Boolean,
  val isThumbHovered: Boolean,
  val isThumbPressed: Boolean,
)

/** Whether the content of a scroll bar moved lately, which shows bars visible on scroll. */
enum class ScrollBarState { Idle, Moving }
