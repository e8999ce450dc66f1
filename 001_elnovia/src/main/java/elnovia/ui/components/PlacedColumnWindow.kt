package elnovia.ui.components

import androidx.compose.ui.unit.Dp
import kotlin.ranges.ClosedRange

/**
 * A window of rows that are placed in a column layout and visible to the user.
 *
 * Only a subset of the rows may be visible if they are outside of the visible area of the layout,
 * e.g. above a scroll area.
 */
internal data class PlacedColumnWindow(
  /** The index of the first row that is visible. */
  val firstVisibleRowIndex: Int,
  /** The number of rows that are visible. */
  val visibleRowCount: Int,
  /** The top of the first visible row; never greater than [lastRowBottom]. */
  val firstRowTop: Dp,
  /** The bottom of the last visible row. */
  val lastRowBottom: Dp,
) {
  init {
    // Allows 0 but rejects any negative index.
    require(firstVisibleRowIndex > -1) { "Invalid firstVisibleRowIndex: $firstVisibleRowIndex" }
    // Equal values are allowed, giving an empty range of zero height.
    require(firstRowTop <= lastRowBottom) {
      "firstRowTop ($firstRowTop) must be less than or equal to lastRowBottom ($lastRowBottom)"
    }
  }

  /**
   * The range covers all visible rows from the first row's top to the last row's bottom, so a y
   * position can be tested against it.
   */
  fun yRange(): ClosedRange<Dp> = firstRowTop..lastRowBottom
}
