/*
 * Predicate that returns true only for nodes of type C_STYLE_COMMENT, and false for every other
 * node.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType

object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x9x1 : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean {
    return node.type == CSharpTokenType.C_STYLE_COMMENT
  }
}
