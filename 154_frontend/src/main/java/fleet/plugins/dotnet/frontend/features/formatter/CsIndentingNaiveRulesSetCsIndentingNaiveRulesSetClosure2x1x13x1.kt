package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

/**
 * Matches a syntax node only when its type is the C# case-statements-list node type.
 */
internal object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x13x1 : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean = node.type == CsNode.CASE_STATEMENTS_LIST
}
