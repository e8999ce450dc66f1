/*
 * Handles a pointer event by finding the node under the pointer position and toggling its
 * collapsed state in the plan, reading the current state from the collapsed-node set.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.IntOffset
import elnovia.ui.events.HandlerScope
import kotlin.math.roundToInt

internal class FahrplanViewScopeViewClosure1x2x2(
  private val findNodeInOffset: (offset: IntOffset) -> Fahrplan.Node?,
  private val collapsedNodesState: State<Set<Fahrplan.NodeId>>,
  private val plan: FahrplanModel,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(clickable: HandlerScope, it: PointerInputChange) {
    val offset = it.position
    // Positions are rounded to whole pixels; with no node at that point the event is ignored.
    val node = findNodeInOffset(IntOffset(offset.x.roundToInt(), offset.y.roundToInt())) ?: return

    if (node.children != null) {  // Only nodes with children can be collapsed or expanded
      val currentlyCollapsed = node.id in collapsedNodesState.value
      plan.collapseOrExpand(node.id, !currentlyCollapsed)
    }
  }
}
