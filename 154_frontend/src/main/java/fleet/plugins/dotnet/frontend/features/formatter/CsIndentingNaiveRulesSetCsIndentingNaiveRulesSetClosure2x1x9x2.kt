/*
 * Maps a syntax node to the node that next() returns. If next() gives null, the result is null.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.next

internal object CsIndentingNaiveRulesSetCsIndentingNaiveRulesSetClosure2x1x9x2 : (SyntaxNode) -> SyntaxNode? {
  override fun invoke(node: SyntaxNode): SyntaxNode? {
    return node.next()
  }
}
