package fleet.reporting.fahrplan.ui

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.IntOffset
import elnovia.ui.events.HandlerScope
import kotlin.math.roundToInt

/**
 * Click handler that turns the pointer position into a navigation request for the node under it.
 */
internal class FahrplanViewScopeViewClosure1x2x1(
  private val findNodeInOffset: (offset: IntOffset) -> Fahrplan.Node?,
  private val plan: FahrplanModel,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(clickable: HandlerScope, it: PointerInputChange) {
    val offset = it.position
    // The position is rounded to whole pixels; a click that hits no node is ignored.
    val node = findNodeInOffset(IntOffset(offset.x.roundToInt(), offset.y.roundToInt())) ?: return
    // Advances the previous command's timestamp (counting from 0 when there was none), so each
    // click is a new command, and swaps in the clicked node.
    plan.navigationCommand.update { command ->
      NavigationCommand(
        (command?.timestamp ?: 0L) + 1L,
        node.id,
      )
    }
  }
}
