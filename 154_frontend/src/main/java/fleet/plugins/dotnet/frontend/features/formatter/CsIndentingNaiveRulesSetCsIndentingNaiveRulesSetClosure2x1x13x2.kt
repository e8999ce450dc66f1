package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.endOfTheCsNode

/**
 * Adapts endOfTheCsNode to a function type that maps a node to its end node or null.
 */
internal object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x13x2 : (SyntaxNode) -> SyntaxNode? {
  override fun invoke(node: SyntaxNode): SyntaxNode? = endOfTheCsNode(node)
}
