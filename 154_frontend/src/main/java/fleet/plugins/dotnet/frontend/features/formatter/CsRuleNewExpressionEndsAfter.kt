/*
 * End lookup for the new-expression rule that returns the right-brace token from
 * lastSiblingCsToken on the node, passed to endsAfter, with any null passed through unchanged.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.lastSiblingCsToken

internal object CsRuleNewExpressionEndsAfter : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(node: SyntaxNode): SyntaxNode? {
        return node.lastSiblingCsToken(CSharpTokenType.RBRACE)
    }
}
