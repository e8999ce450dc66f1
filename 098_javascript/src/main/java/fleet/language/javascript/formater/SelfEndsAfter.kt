/*
 * Ends a rule at the node itself, so the rule covers just that node.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object SelfEndsAfter : (SyntaxNode) -> SyntaxNode {
    override fun invoke(node: SyntaxNode): SyntaxNode {
        return node
    }
}
