/*
 * Start predicate for the new-expression rule that matches a left brace by its own type and its
 * grandparent's type.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsRuleNewExpressionStartsBeforeToken : (SyntaxNode) -> Boolean {
    override fun invoke(startsBeforeToken: SyntaxNode): Boolean {
        // A missing parent or grandparent makes the ?. chain yield null, which never equals
        // NEW_EXPRESSION, so such a brace returns false.
        return startsBeforeToken.type == CSharpTokenType.LBRACE && startsBeforeToken.parent()?.parent()?.type == CsNode.NEW_EXPRESSION
    }
}
