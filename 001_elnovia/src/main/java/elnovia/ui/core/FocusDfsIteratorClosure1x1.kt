package elnovia.ui.core

/**
 * Depth-first, pre-order walk from startNode over getChildren; with visitedNodes set, a node seen
 * twice means a cycle and the walk throws.
 */
class FocusDfsIteratorClosure1x1<T>(
  startNode: T,
  private val getChildren: (T) -> List<T>,
) : Iterator<T> {
  private val stack = ArrayList<T>().apply { add(startNode) }

  override fun hasNext(): Boolean = stack.isNotEmpty()

  override fun next(): T {
    val nextNode = stack.removeAt(stack.lastIndex)
    visitedNodes?.let {
      require(it.add(nextNode as Any)) { "Cycle detected while traversing focus tree; node: $nextNode" }
    }
    // Children are pushed in reverse so the first child is visited next.
    stack.addAll(getChildren(nextNode).asReversed())
    return nextNode
  }
}
