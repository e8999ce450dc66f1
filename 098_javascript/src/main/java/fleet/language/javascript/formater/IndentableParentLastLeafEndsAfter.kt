/*
 * Ends a rule at the parent's last leaf, and a node with no parent yields null.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf

internal object IndentableParentLastLeafEndsAfter : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(node: SyntaxNode): SyntaxNode? {
        return node.parent()?.lastLeaf()
    }
}
