/*
 * Stateless node predicate that delegates entirely to isCsStatement on the given node.
 */
package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object CsTreeUtilsIsAutoPropertyClosure : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean = node.isCsStatement()
}
