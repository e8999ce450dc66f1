// Stands in for the call form of the tree helpers of the maker's rule-based formatter library.
package boringFormatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The last sibling after [node] that has [type]. */
fun lastRightSibling(node: SyntaxNode, type: Any): SyntaxNode? = node.lastRightSibling(type)
