/*
 * Predicate that accepts a node only when it is a left brace whose grandparent is a new
 * expression; every other token type returns false straight away.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x4x1 : (SyntaxNode) -> Boolean {
    override fun invoke(startsBeforeToken: SyntaxNode): Boolean {
        if (startsBeforeToken.type != CSharpTokenType.LBRACE) {
            return false
        }
        // A "{" counts only when its grandparent is a new expression
        val initializerExpression = startsBeforeToken.parent()
        // The ?. chain turns a missing parent or grandparent into null, which never equals
        // NEW_EXPRESSION, so the result is false.
        val newExpression = initializerExpression?.parent()
        return newExpression?.type == CsNode.NEW_EXPRESSION
    }
}
