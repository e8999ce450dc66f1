/*
 * Maps a syntax node to its simple brace aspect and yields null for nodes that simpleBraceAspect
 * does not treat as simple braces.
 */
package fleet.aiCompletion.frontend.processing

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect

internal object DefaultAiCompletionMatchingFindInterleavingInlaysSeenBraceAspectsClosure : (SyntaxNode) -> SimpleBraceNodeAspect? {
    override fun invoke(it: SyntaxNode): SimpleBraceNodeAspect? = DefaultAiCompletionMatching.simpleBraceAspect(it)
}
