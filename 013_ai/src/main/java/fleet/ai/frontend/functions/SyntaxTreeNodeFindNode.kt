package fleet.ai.frontend.functions

import fleet.ai.frontend.api.SyntaxTreeNode

/**
 * The node of this tree at [offset] that [matchingLambda] accepts, as [findNode] finds it.
 */
fun SyntaxTreeNode.findNode(offset: Long, matchingLambda: (SyntaxTreeNode) -> Boolean): SyntaxTreeNode? =
  findNode(this, offset, matchingLambda)
