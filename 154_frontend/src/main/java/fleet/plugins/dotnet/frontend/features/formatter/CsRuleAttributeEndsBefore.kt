/*
 * Gives the point before which the attribute rule ends: the right-bracket token that lastCsToken
 * finds for the node, with any null passed through unchanged.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.lastCsToken

internal object CsRuleAttributeEndsBefore : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(node: SyntaxNode): SyntaxNode? {
        return node.lastCsToken(CSharpTokenType.RBRACKET)
    }
}
