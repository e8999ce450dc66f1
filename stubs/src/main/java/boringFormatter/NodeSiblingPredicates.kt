// Stands in for the predicate form of the sibling helpers of the maker's rule-based formatter library.
package boringFormatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.siblings

/** The first sibling after this node that [predicate] accepts. */
fun SyntaxNode.firstRightSibling(predicate: (SyntaxNode) -> Boolean): SyntaxNode? =
  siblings(forward = true).firstOrNull(predicate)

/** The last sibling after this node that [predicate] accepts. */
fun SyntaxNode.lastRightSibling(predicate: (SyntaxNode) -> Boolean): SyntaxNode? =
  siblings(forward = true).lastOrNull(predicate)
