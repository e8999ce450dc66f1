/*
 * Accepts only syntax nodes whose type equals CsNode.FIELD_DECLARATION; nodes of every other type
 * are rejected.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

object CsDummyGoToDefinitionFindDefinitionInScopeDeclarationClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean {
        return it.type == CsNode.FIELD_DECLARATION
    }
}
