/*
 * Accepts a syntax node only when its type is a CsMemberDeclarationNode or any subtype of it.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsMemberDeclarationNode

object CsDummyCompletionCollectMembersClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean {
        return it.type is CsMemberDeclarationNode
    }
}
