/*
 * Stateless node predicate that matches only nodes whose type is
 * CsNode.VARIABLE_DEFINITION_STATEMENT, for use wherever a SyntaxNode filter is expected.
 */
package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsTreeUtilsFindVariableDefinitionsInKopsClosure2 : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean = node.type == CsNode.VARIABLE_DEFINITION_STATEMENT
}
