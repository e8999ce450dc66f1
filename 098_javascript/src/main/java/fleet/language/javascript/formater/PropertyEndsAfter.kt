/*
 * Ends the property rule after the last leaf of the node's parent; if parent() is null, the result
 * is null too.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.lastLeaf

object PropertyEndsAfter : ((SyntaxNode)->SyntaxNode?) {
    override fun invoke(node: SyntaxNode): SyntaxNode? {
        return node.parent()?.lastLeaf()
    }

}
