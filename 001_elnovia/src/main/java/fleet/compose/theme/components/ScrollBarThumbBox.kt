/*
 * Draws the scroll bar thumb inside a box. It places the thumb at barOffset and paints it in the
 * thumb colour faded by the current alpha, with the options' corner radius. It then sizes the
 * thumb from barLength and whether the bar is active.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.graphics.applyAlpha
import elnovia.Cell
import elnovia.StateCell

internal class ScrollBarThumbBox(
  private val options: ScrollBarOptions,
  private val barOffset: Dp,
  private val viewState: StateCell<ScrollBarViewState>,
  private val thumbColor: State<Color>,
  private val alpha: State<Float>,
  private val isActive: Boolean,
  private val barLength: Dp,
) : (BoxScope) -> Unit {

  override fun invoke(boxScope: BoxScope) {
    boxScope.scrollThumbView(
      Modifier.scrollThumbPosition(boxScope, options, barOffset)
        .scrollThumb(
          viewState = viewState,
          backgroundColor = Cell {
            // The colour and alpha States are read inside the Cell lambda rather than when the
            // modifier chain is built.
            thumbColor.value
              .applyAlpha(alpha.value)
          },
          cornerRadius = options.borderRadius,
        )
        .scrollThumbSize(isActive = isActive, thumbSize = barLength, options = options)
    )
  }
}
