/*
 * Tests whether a syntax node's type belongs to the VERBATIMS_STRING token set.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

internal object CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x13x1 : (SyntaxNode) -> Boolean {
    override fun invoke(startsBeforeToken: SyntaxNode): Boolean {
        // If the node's type is not an IElementType, the safe cast yields null, and that null is
        // passed to contains.
        return CSharpTokenType.VERBATIMS_STRING.contains(startsBeforeToken.type as? IElementType)
    }
}
