/*
 * Stateless node predicate that is true only for nodes of type CSharpTokenType.IDENTIFIER.
 */
package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object CsTreeUtilsAreSameTypeChildAClosure : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean = node.type == CSharpTokenType.IDENTIFIER
}
