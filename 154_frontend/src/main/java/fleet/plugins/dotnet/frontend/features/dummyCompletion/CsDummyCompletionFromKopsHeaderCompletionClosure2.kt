/*
 * Wraps a syntax node's text, converted to a String, in a new completion item.
 */
package fleet.plugins.dotnet.frontend.features.dummyCompletion

import fleet.com.jetbrains.lang.syntax.SyntaxNode

object CsDummyCompletionFromKopsHeaderCompletionClosure2 : (SyntaxNode) -> DummyCompletionItem {
    override fun invoke(it: SyntaxNode): DummyCompletionItem {
        return DummyCompletionItem(it.text.toString())
    }
}
