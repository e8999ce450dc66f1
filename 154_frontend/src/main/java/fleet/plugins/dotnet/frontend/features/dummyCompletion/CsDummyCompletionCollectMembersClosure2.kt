/*
 * Maps a declaration node to a completion item labelled with the text of its declaration
 * identifier. It returns null when findDeclarationIdentifier finds no identifier, so callers can
 * drop nodes that have no name.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.findDeclarationIdentifier

object CsDummyCompletionCollectMembersClosure2 : (SyntaxNode) -> DummyCompletionItem? {
    override fun invoke(it: SyntaxNode): DummyCompletionItem? {
        val node: SyntaxNode? = findDeclarationIdentifier(it)
        val item: DummyCompletionItem? = if (node != null) {
            DummyCompletionItem(node.text.toString())
        } else {
            null
        }
        return item
    }
}
