/*
 * Accepts a syntax node whose type is a CsTypeDeclarationNode or any subtype, unlike the equality
 * checks against single CsNode values.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsTypeDeclarationNode

object CsDummyGoToDefinitionFindTypeDefinitionClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean {
        return it.type is CsTypeDeclarationNode
    }
}
