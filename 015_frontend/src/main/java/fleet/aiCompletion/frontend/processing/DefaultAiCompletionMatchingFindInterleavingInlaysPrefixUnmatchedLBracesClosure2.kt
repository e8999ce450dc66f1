/*
 * Keeps only node and aspect pairs whose aspect is a left brace, meaning isRight is false; the
 * node half is not looked at.
 */
package fleet.aiCompletion.frontend.processing

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect

internal object DefaultAiCompletionMatchingFindInterleavingInlaysPrefixUnmatchedLBracesClosure2 : (Pair<SyntaxNode,
    SimpleBraceNodeAspect>) -> Boolean {
    override fun invoke(nodePair: Pair<SyntaxNode,
        SimpleBraceNodeAspect>): Boolean {
        val (_, aspect) = nodePair
        return !aspect.isRight
    }
}
