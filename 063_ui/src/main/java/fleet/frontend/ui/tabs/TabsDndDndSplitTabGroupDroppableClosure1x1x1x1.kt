/*
 * Draws a rounded highlight over the split state's drop rectangle when one is set.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import elnovia.StateCell

internal class TabsDndDndSplitTabGroupDroppableClosure1x1x1x1(private val splitState: StateCell<SplitState?>, private val color: Color): (DrawScope) -> Unit  {

  override fun invoke(drawScope: DrawScope) {
    with(drawScope) {
      // Read in the draw pass, so a new drop rectangle redraws the highlight.
      val rect: Rect? = splitState.read()?.rect
      // Skips drawing when no split state is present or its rectangle equals Rect.Zero.
      if (((rect != null) && (rect != Rect.Zero))) {
        // The 8 dp corner radius is converted to pixels with this draw scope's density.
        drawRoundRect(color, rect.topLeft, rect.size, CornerRadius(8.dp.toPx(), 8.dp.toPx()))
      }
    }
  }

}
