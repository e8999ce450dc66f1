/*
 * Returns the declaration identifier node of the given syntax node, or null when
 * findDeclarationIdentifier locates none.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.findDeclarationIdentifier

object CsDummyCompletionFromKopsHeaderCompletionClosure : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(it: SyntaxNode): SyntaxNode? {
        return findDeclarationIdentifier(it)
    }
}
