/*
 * Accepts only syntax nodes whose type equals CsNode.PARAMETER_DECLARATION, letting a search pick
 * parameter declarations out of a scope.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

object CsDummyGoToDefinitionFindDefinitionInScopeParametersClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean {
        return it.type == CsNode.PARAMETER_DECLARATION
    }
}
