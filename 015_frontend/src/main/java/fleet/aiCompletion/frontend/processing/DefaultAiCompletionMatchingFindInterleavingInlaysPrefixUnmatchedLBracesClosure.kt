/*
 * Pairs a prefix syntax node with its simple brace aspect, or returns null when the node has no
 * such aspect, so only brace nodes produce pairs.
 */
package fleet.aiCompletion.frontend.processing

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect

internal object DefaultAiCompletionMatchingFindInterleavingInlaysPrefixUnmatchedLBracesClosure : (SyntaxNode) -> Pair<SyntaxNode,
    SimpleBraceNodeAspect>? {
    override fun invoke(node: SyntaxNode): Pair<SyntaxNode,
        SimpleBraceNodeAspect>? {
        return DefaultAiCompletionMatching.simpleBraceAspect(node)?.let { node to it }
    }
}
