/*
 * Returns the given node unchanged, so the case-clause indent rule ends after the node it started
 * at.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

object CaseClauseEndsAfter : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(node: SyntaxNode): SyntaxNode? {
        return node
    }

}
