/*
 * Moves the scroll position so the thumb's centre lands on the clicked point, without clamping.
 */
package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

internal class ScrollBarMouseInputScrollPositionUpdateClosure2x1(
  private val withLength: DpOffset.(Dp) -> DpOffset,
  private val length: Dp,
  private val barLength: Dp,
  private val scrollbarToContentScale: Float
) : (DpOffset) -> DpOffset {
  override fun invoke(position: DpOffset): DpOffset {
    // Example: length 100dp, bar 40dp and scale 2 give (100 - 20) * 2 = 160dp on the chosen axis.
    return position.withLength((length - (barLength / 2)) * scrollbarToContentScale)
  }
}
