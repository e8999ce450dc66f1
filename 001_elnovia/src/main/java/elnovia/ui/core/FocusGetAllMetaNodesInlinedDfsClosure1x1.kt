/*
 * Walks a focus tree depth-first in pre-order, using an explicit stack instead of recursion. Each
 * call pops one node and pushes its children, and a repeated node raises an error describing it.
 */
package elnovia.ui.core

import androidx.compose.runtime.collection.mutableVectorOf

class FocusGetAllMetaNodesInlinedDfsClosure1x1(
  startNode: FocusNode,
) : Iterator<FocusNode> {
  private val stack = mutableVectorOf<FocusNode>(startNode)

  override fun hasNext() = stack.isNotEmpty()

  override fun next(): FocusNode {
    // Popping from the end makes the stack last-in-first-out, which gives the depth-first order.
    val nextNode = stack.removeAt(stack.lastIndex)

    visitedNodes?.let {
      // A false result from add means this node was already visited.
      if (!it.add(nextNode)) {
        val details = when (val candidate: Any = nextNode) {
          is FocusNode -> candidate
          is Pair<*, *> -> candidate.first as? FocusNode
          else -> null
        }

        throw IllegalArgumentException(
          "Cycle detected while traversing focus tree; node: $nextNode location: ${
            details?.debugLocation
          }; ${
            details?.let { node -> node.treeDescription() }
          }",
        )
      }
    }

    // Children are pushed in reverse so the first child is visited next.
    stack.addAll(stack.size, nextNode.children.asReversed())

    return nextNode
  }
}
