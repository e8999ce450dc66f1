package elnovia.ui.core

import androidx.compose.ui.focus.FocusDirection

/**
 * The targets of the subtree of [startNode], depth-first and pre-order, children in focus order
 * ([FocusDirection.Previous] walks them backwards).
 */
internal class FocusClosure2x1(
  startNode: FocusNode.Target,
  focusDirection: FocusDirection,
) : Iterator<FocusNode.Target> {
  private val forward = focusDirection != FocusDirection.Previous
  private val stack = ArrayList<FocusNode.Target>().apply { add(startNode) }

  override fun hasNext(): Boolean = stack.isNotEmpty()

  override fun next(): FocusNode.Target {
    val nextNode = stack.removeAt(stack.lastIndex)
    visitedNodes?.let {
      require(it.add(nextNode)) { "Cycle detected while traversing focus tree; node: $nextNode" }
    }
    // Children are pushed in reverse so the first child in focus order is visited next.
    stack.addAll(nextNode.childSearchResultsInFocusOrder(forward).map { it.focusTarget }.asReversed())
    return nextNode
  }
}
