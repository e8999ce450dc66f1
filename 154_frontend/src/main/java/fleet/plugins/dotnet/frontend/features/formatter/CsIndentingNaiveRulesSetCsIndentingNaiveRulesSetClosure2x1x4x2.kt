/*
 * Maps a node to the last right-brace token among its siblings, returning whatever
 * lastSiblingCsToken yields, which may be null.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.lastSiblingCsToken

internal object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x4x2 : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(endsAfter: SyntaxNode): SyntaxNode? {
        return endsAfter.lastSiblingCsToken(CSharpTokenType.RBRACE)
    }
}
