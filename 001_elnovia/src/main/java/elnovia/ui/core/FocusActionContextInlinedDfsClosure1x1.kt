package elnovia.ui.core

/**
 * Walks the focus tree from the root along a path of targets (outermost first), carrying with each
 * node the part of the path still below it. Data nodes along the way are visited before the target
 * that goes deeper, so deeper data comes later. Past the end of the path the walk follows the
 * current selection when [includeChildren], else it visits only the data of the last node.
 */
internal class FocusActionContextInlinedDfsClosure1x1(
  start: Pair<FocusNode, List<FocusNode.Target>>,
  private val includeChildren: Boolean,
) : Iterator<Pair<FocusNode, List<FocusNode.Target>>> {
  private val stack = ArrayList<Pair<FocusNode, List<FocusNode.Target>>>().apply { add(start) }

  override fun hasNext(): Boolean = stack.isNotEmpty()

  override fun next(): Pair<FocusNode, List<FocusNode.Target>> {
    val next = stack.removeAt(stack.lastIndex)
    val (node, path) = next
    visitedNodes?.let {
      require(it.add(next)) { "Cycle detected while traversing focus tree; node: $node" }
    }
    val selected = when {
      path.isNotEmpty() -> path.first()
      includeChildren -> (node as? Selector)?.selectedNode
      else -> null
    }
    val rest = if (path.isEmpty()) path else path.drop(1)
    val children = node.selectedChildAndData(selected)
      .sortedBy { it is FocusNode.Target }
      .map { child -> if (child is FocusNode.Target) child to rest else child to path }
    // Pushed in reverse so the first child is visited next.
    stack.addAll(children.asReversed())
    return next
  }
}
