/*
 * Turns a splitter drag into a split command. It maps the drag position from splitter-local space
 * into container space in dp, then shifts it back by half the splitter width along the split
 * direction. It stores the result as the drag point and has the model handle a drag to it.
 */
package elnovia.ui.components.split

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.events.DragPosition
import elnovia.StateCell
import elnovia.ui.core.toDpOffset
import elnovia.ui.core.toOffset
import elnovia.ui.events.HandlerScope

internal class SplitCoreSplitterClosure1x6(
  private val splitterCoordinates: MutableState<LayoutCoordinates?>,
  private val containerCoordinates: MutableState<LayoutCoordinates?>,
  private val density: Density,
  private val model: SplitModel,
  private val dragPoint: StateCell<DpOffset?>,
  private val containerConstraints: State<Constraints>,
) : (HandlerScope, DragPosition) -> Unit {
  override fun invoke(onDrag: HandlerScope, position: DragPosition) {
    // If either set of coordinates is still null, the event is dropped without touching the drag
    // point or the model.
    val splitterCoordinates = splitterCoordinates.value ?: return
    val containerCoordinates = containerCoordinates.value ?: return
    val current = with(density) {
      containerCoordinates.localPositionOf(
        splitterCoordinates,
        position.sourceRelative.toOffset()
      ).toDpOffset()
    }

    // Shift by half the splitter width along the split axis
    val currentDragPoint: DpOffset = when (model.direction) {
      SplitDirection.VERTICAL -> {
        // For example, with an 8.dp splitter, a current point of (100, 40) becomes (100, 36).
        val other = DpOffset(0.dp, model.options.splitterWidth / 2)
        DpOffset(current.x - other.x, current.y - other.y)
      }
      SplitDirection.HORIZONTAL -> {
        val other = DpOffset(model.options.splitterWidth / 2, 0.dp)
        DpOffset(current.x - other.x, current.y - other.y)
      }
    }

    // The drag point is written before the model handles the command, so dragging already reads as
    // true while the model reacts.
    dragPoint.update { currentDragPoint }
    model.handle(SplitCommand.DragTo(currentDragPoint), containerConstraints.value, density)
  }
}
