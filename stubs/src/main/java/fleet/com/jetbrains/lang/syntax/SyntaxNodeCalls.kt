// Stands in for the plain-call forms of the tree walking functions of the maker's syntax library.
package fleet.com.jetbrains.lang.syntax

fun leafByOffset(node: SyntaxNode, offset: Long): SyntaxNode? = node.leafByOffset(offset)

fun children(node: SyntaxNode): Sequence<SyntaxNode> = node.children()

fun findFirstChild(node: SyntaxNode, type: Any): SyntaxNode? = node.findFirstChild(type)

fun findFirstChild(node: SyntaxNode, predicate: (SyntaxNode) -> Boolean): SyntaxNode? = node.findFirstChild(predicate)

fun findLastChild(node: SyntaxNode, type: Any): SyntaxNode? = node.findLastChild(type)

fun findLastChild(node: SyntaxNode, predicate: (SyntaxNode) -> Boolean): SyntaxNode? = node.findLastChild(predicate)

fun ancestors(node: SyntaxNode, includeSelf: Boolean = true): Sequence<SyntaxNode> = node.ancestors(includeSelf)

fun firstLeaf(node: SyntaxNode): SyntaxNode = node.firstLeaf()

fun lastLeaf(node: SyntaxNode): SyntaxNode = node.lastLeaf()

fun next(node: SyntaxNode): SyntaxNode? = node.next()

fun leafLeft(node: SyntaxNode): SyntaxNode? = node.leafLeft()

fun leafRight(node: SyntaxNode): SyntaxNode? = node.leafRight()

fun siblings(node: SyntaxNode, next: Boolean = true, withSelf: Boolean = false): Sequence<SyntaxNode> = node.siblings(next, withSelf)

fun sequenceLeft(node: SyntaxNode, skipSelf: Boolean = false): Sequence<SyntaxNode> = node.sequenceLeft(skipSelf)

fun sequenceRight(node: SyntaxNode, skipSelf: Boolean = false): Sequence<SyntaxNode> = node.sequenceRight(skipSelf)

fun skipForward(node: SyntaxNode, type: Any, completionAware: Boolean = false): SyntaxNode? = node.skipForward(type, completionAware)

fun descendants(node: SyntaxNode, predicate: (SyntaxNode) -> Boolean = { true }): Sequence<SyntaxNode> = node.descendants(predicate)
