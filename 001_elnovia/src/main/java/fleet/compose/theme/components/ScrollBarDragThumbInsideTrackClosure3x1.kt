/*
 * Computes a new scroll position during a thumb drag, with the axis chosen by the supplied length,
 * side and withLength functions. While the drag origin cell holds a value, the position on that
 * axis follows the pointer's offset from the origin. When the cell is null, the position passes
 * through unchanged.
 */
package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import fleet.compose.theme.events.DragPosition
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.core.ScrollState

internal class ScrollBarDragThumbInsideTrackClosure3x1(
  private val dragOrigin: StateCell<Dp?>,
  private val length: DpOffset.() -> Dp,
  private val position: DragPosition,
  private val scrollbarToContentScale: Float,
  private val side: DpSize.() -> Dp,
  private val state: ScrollState,
  private val withLength: DpOffset.(Dp) -> DpOffset
) : (DpOffset) -> DpOffset {
  override fun invoke(scrollPosition: DpOffset): DpOffset = scrollPosition.scrollTo()

  // Scales the drag distance to content units and clamps it to the scrollable range.
  private fun DpOffset.scrollTo(): DpOffset {
    // Example: pointer at 50dp and origin at 20dp with scale 3 gives 90dp, clamped to [0, 800] for
    // a 1000dp content side and a 200dp scroll side. contentSize and scrollSize must be non-null
    // here, or !! throws.
    return dragOrigin.readNonReactive()?.let { startPoint ->
      withLength(((length(position.sourceRelative) - startPoint) * scrollbarToContentScale).coerceIn(0.dp, state.contentSize!!.side() - state.scrollSize!!.side()))
    } ?: this
  }
}
