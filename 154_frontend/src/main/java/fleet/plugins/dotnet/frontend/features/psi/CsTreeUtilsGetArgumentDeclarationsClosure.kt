/*
 * Stateless node predicate that accepts a syntax node only when its type is
 * CsNode.PARAMETER_DECLARATION, usable as a filter lambda.
 */
package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsTreeUtilsGetArgumentDeclarationsClosure : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean {
    return node.type == CsNode.PARAMETER_DECLARATION
  }
}
