/*
 * Pairs a suffix syntax node with its simple brace aspect, giving null when the node has none, so
 * only brace nodes yield pairs.
 */
package fleet.aiCompletion.frontend.processing

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect

internal object DefaultAiCompletionMatchingFindInterleavingInlaysSuffixUnmatchedRBracesClosure : (SyntaxNode) -> Pair<SyntaxNode,
    SimpleBraceNodeAspect>? {
    override fun invoke(node: SyntaxNode): Pair<SyntaxNode,
        SimpleBraceNodeAspect>? {
        return DefaultAiCompletionMatching.simpleBraceAspect(node)?.let { node to it }
    }
}
