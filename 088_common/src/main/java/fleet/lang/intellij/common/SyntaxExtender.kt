package fleet.lang.intellij.common

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Returns a replacement for a leaf node, or null.
 */
interface SyntaxExtender {
    fun extendLeaf(node: SyntaxNode): SyntaxNode?
}
