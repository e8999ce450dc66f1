package fleet.language.kotlin.joinLines

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** The first sibling of [node] (itself included) in the given direction that is no whitespace or comment, on its line. */
internal fun firstMaterialSibling(node: SyntaxNode, forward: Boolean): SyntaxNode? = node.firstMaterialSibling(forward)
