/*
 * Composable content for a box that draws up to two scroll bars, horizontal and vertical, over one
 * shared scroll state cell. A bar is skipped when its visibility is NEVER_VISIBLE. Otherwise it
 * gets its own direction, visibility and position, and both bars share the same hovered thickness.
 */
package elnovia.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.ScrollBar
import fleet.compose.theme.components.ScrollBarPosition
import fleet.compose.theme.components.scrollBarOptions
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

/**
 * scrollbarThickness is used only as the hovered thickness, and the same value goes to both bars.
 */
internal class ScrollScrollClosure3x1(
  private val context: ElnoviaContext,
  private val horizontalScrollBarVisibility: ScrollBarVisibility,
  private val scrollState: StateCell<ScrollState>,
  private val scrollbarThickness: Dp,
  private val horizontalScrollBarPosition: ScrollBarPosition,
  private val verticalScrollBarVisibility: ScrollBarVisibility,
  private val verticalScrollBarPosition: ScrollBarPosition
) : @Composable (BoxScope) -> Unit {
  /**
   * The bars are drawn in the context of the scroll that owns them; the box only places them.
   */
  @Composable
  override fun invoke(scrollBars: BoxScope) {
    with(context) {
      // The BoxScope parameter is unused, so placement comes only from each bar's position option.
      if (horizontalScrollBarVisibility != ScrollBarVisibility.NEVER_VISIBLE) {
      ScrollBar(
        scrollState = scrollState,
        options = scrollBarOptions(
          direction = DragDirection.HORIZONTAL,
          visibility = horizontalScrollBarVisibility,
          hoveredThickness = scrollbarThickness,
          position = horizontalScrollBarPosition
        )
      )
  }
      // This check is independent of the horizontal one, so either bar, both or neither may be
      // shown.
      if (verticalScrollBarVisibility != ScrollBarVisibility.NEVER_VISIBLE) {
      ScrollBar(
        scrollState = scrollState,
        options = scrollBarOptions(
          direction = DragDirection.VERTICAL,
          visibility = verticalScrollBarVisibility,
          hoveredThickness = scrollbarThickness,
          position = verticalScrollBarPosition
        )
      )
  }
    }
  }
}
