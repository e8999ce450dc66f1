/*
 * Keeps only node and aspect pairs whose aspect is a right brace, meaning isRight is true; the
 * node half is not consulted.
 */
package fleet.aiCompletion.frontend.processing

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect

internal object DefaultAiCompletionMatchingFindInterleavingInlaysSuffixUnmatchedRBracesClosure2 : (Pair<SyntaxNode,
    SimpleBraceNodeAspect>) -> Boolean {
    override fun invoke(nodePair: Pair<SyntaxNode,
        SimpleBraceNodeAspect>): Boolean {
        val (_, aspect) = nodePair
        return aspect.isRight
    }
}
