/*
 * End lookup for the block-list rule that returns the right-brace token from lastSiblingCsToken,
 * with any null passed through; the brace rule uses the same lookup with endsBefore.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.lastSiblingCsToken

internal object CsRuleBlockListEndsAfter : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(node: SyntaxNode): SyntaxNode? {
        return node.lastSiblingCsToken(CSharpTokenType.RBRACE)
    }
}
