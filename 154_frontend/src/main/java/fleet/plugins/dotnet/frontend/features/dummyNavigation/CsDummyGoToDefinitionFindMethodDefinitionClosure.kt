/*
 * Accepts only syntax nodes whose type equals CsNode.METHOD_DECLARATION, compared by equality
 * rather than by subtype.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

object CsDummyGoToDefinitionFindMethodDefinitionClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean {
        return it.type == CsNode.METHOD_DECLARATION
    }
}
