/*
 * Predicate that reports whether a syntax node's element type is a CsStatementNode. It checks the
 * node's type, not the node object itself.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsStatementNode

internal object CsIndentingResharperFormatRulesSetCsIndentingResharperFormatRulesSetClosure2x1x18x1 : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean =
    node.type is CsStatementNode
}
