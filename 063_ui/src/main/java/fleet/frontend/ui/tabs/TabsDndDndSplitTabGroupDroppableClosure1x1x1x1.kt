package fleet.frontend.ui.tabs

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import elnovia.StateCell
import elnovia.readNonReactive

internal class TabsDndDndSplitTabGroupDroppableClosure1x1x1x1(private val splitState: StateCell<SplitState?>, private val color: Color): (DrawScope) -> Unit  {

  override fun invoke(drawScope: DrawScope) {
    with(drawScope) {
      // Read non-reactively, so drawing does not subscribe to split state changes.
      val rect: Rect? = splitState.readNonReactive()?.rect
      // A zero rect means no drop zone yet, so nothing is drawn.
      if (((rect != null) && (rect != Rect.Zero))) {
        drawRoundRect(color, rect.topLeft, rect.size, CornerRadius(8.dp.toPx(), 8.dp.toPx()))
      }
    }
  }

}
