/*
 * End lookup for the brace rule; its body matches the block-list and new-expression lookups, but
 * the brace rule passes it to endsBefore instead of endsAfter.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.lastSiblingCsToken

internal object CsRuleBraceEndsBefore : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(node: SyntaxNode): SyntaxNode? {
        return node.lastSiblingCsToken(CSharpTokenType.RBRACE)
    }
}
