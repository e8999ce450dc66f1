/*
 * Accepts only syntax nodes whose type equals CsNode.USING_DIRECTIVE, so it can pick using
 * directives out of a tree.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

object CsDummyCompletionGetImportedNamespacesClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean {
        return it.type == CsNode.USING_DIRECTIVE
    }
}
