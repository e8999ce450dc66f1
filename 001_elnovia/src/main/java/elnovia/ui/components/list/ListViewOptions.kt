package elnovia.ui.components.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceAtLeast
import elnovia.model.Propagate
import elnovia.ui.components.ScrollBarVisibility

data class ListViewOptions(
  val confirmOnClick: Boolean = true,
  val selectFirstItem: Boolean = false,
  val selectFirstItemOnFocus: Boolean = true,
  val updateCursorOnHover: Boolean = false,
  val resetCursorOnMouseLeave: Boolean = updateCursorOnHover,
  val resetCursorOnCancel: Boolean = false,
  val updateSelectionWithCursor: Boolean = true,
  val homeEndActionsEnabled: Boolean = true,
  val keyboardSelectActionEnabled: Boolean = !updateSelectionWithCursor,
  val multiSelectionEnabled: Boolean = false,
  val contextActionsEnabled: Boolean = true,
  val scrollBarVisibility: ScrollBarVisibility = ScrollBarVisibility.SHOW_ON_HOVER,
  val scrollbarThickness: Dp? = null,
  val scrollPropagate: Propagate = Propagate.CONTINUE,
  val speedSearchOptions: SpeedSearchOptions = SpeedSearchOptions.None,
  val contentPadding: PaddingValues = PaddingValues(0.dp),
  val overscroll: Overscroll = Overscroll.None,
  val layoutStrategy: ListViewLayoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(),
  val grabFocus: Boolean = false,
  val calmSelection: Boolean = false,
  val sectionContentPadding: PaddingValues = PaddingValues(0.dp),
  val runActionOnKeyPress: Boolean = true,
  val stickyCursor: Boolean = true,
  /** Rows run from the bottom up: the first row sits at the bottom, the list starts scrolled to it and Up moves forward. */
  val reverseLayout: Boolean = false,
  /** With no cursor, the first selectable row is drawn as the cursor row, and Enter confirms it. */
  val highlightFirstItem: Boolean = false,
  /** The list scrolls the highlighted (cursor) row into view each time the cursor moves. */
  val layoutHighlightedItemEnabled: Boolean = false,
  /** Selected rows are drawn as in a focused list even while the list has no focus. */
  val selectionHasFocus: Boolean = false,
  /** Selected rows are drawn with the solid background of a focused selection, whether or not the list has focus. */
  val useSolidBackgroundSelection: Boolean = false,
  /**
   * Confirming rows is meant to close the popups the list stands in. The list view has no popup of its own to close:
   * the caller's confirm handler closes its popup.
   */
  val collapsePopups: Boolean = false,
  /** Up on the first row moves the cursor to the last one, and Down on the last row to the first. */
  val cyclicNavigation: Boolean = false,
  /** The cursor follows the mouse: a row the pointer moves onto becomes the cursor row. */
  val hoverSelection: Boolean = updateCursorOnHover,
  /** The header content given to the list view is shown; false hides it. */
  val showHeaders: Boolean = true,
  /** Rows stretch to the width of the list; false leaves each row as wide as its content. */
  val fillMaxWidth: Boolean = true,
  /**
   * The popup the list stands in closes when its window is resized. Like [collapsePopups] it is meant for the popup:
   * the list view has no popup of its own, the popup that shows the list reads it.
   */
  val closeOnWindowResize: Boolean = false,
  /**
   * In rows of a primary and a secondary text, the secondary text stands apart at the end of the row; false puts it
   * right after the primary text.
   */
  val disjunctPrimaryAndSecondaryDetails: Boolean = false,
) {
  sealed class Overscroll {
    /**
     * Returns extra scrollable height in the same units as its arguments.
     */
    abstract fun calculate(scrollHeight: Int, lastItemHeight: Int) : Int

    data object None : Overscroll() {
      override fun calculate(scrollHeight: Int, lastItemHeight: Int) = 0

      override fun toString() = "None"
    }

    data object Full : Overscroll() {
      /**
       * Extra scroll space past the last item so it can be scrolled up to the top of the viewport.
       * Example: scrollHeight 500 and lastItemHeight 120 give 380; an item taller than the
       * viewport gives 0, never negative.
       */
      override fun calculate(scrollHeight: Int, lastItemHeight: Int) = (scrollHeight - lastItemHeight).coerceAtLeast(0)

      override fun toString() = "Full"
    }

  }
}
