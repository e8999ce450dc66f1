/*
 * Start predicate for the brace rule that is true for any left-brace token, without the parent
 * checks the block-list and new-expression predicates make.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal object CsRuleBraceStartsAt : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        return node.type == CSharpTokenType.LBRACE
    }
}
