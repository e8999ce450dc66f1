// Stands in for the node helpers of the maker's rule-based formatter library: lastRightSibling of a node that may be null.
package boringFormatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The last right sibling of this node whose type is [type]; null when this node is null. */
@JvmName("lastRightSiblingOfNullable")
fun SyntaxNode?.lastRightSibling(type: Any): SyntaxNode? = this?.lastRightSibling(type)
