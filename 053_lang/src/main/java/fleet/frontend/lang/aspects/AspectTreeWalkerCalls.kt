package fleet.frontend.lang.aspects

import fleet.ast.NodeAspectMap
import fleet.ast.WhitespaceNodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** Function form of [SyntaxNode.prevSiblingSkipWhitespaces], for callers that pass the node. */
fun prevSiblingSkipWhitespaces(node: SyntaxNode, nodeWhitespaceMap: NodeAspectMap<WhitespaceNodeAspect>): SyntaxNode? =
  node.prevSiblingSkipWhitespaces(nodeWhitespaceMap)
