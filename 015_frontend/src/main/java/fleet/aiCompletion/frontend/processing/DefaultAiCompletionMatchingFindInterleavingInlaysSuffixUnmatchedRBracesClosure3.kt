/*
 * Tests a brace from the line suffix by passing its aspect, the captured suffix range and its node
 * to isBraceWithNoPairWithin. The range is fixed at construction, so each instance checks braces
 * against one suffix.
 */
package fleet.aiCompletion.frontend.processing

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect

internal class
DefaultAiCompletionMatchingFindInterleavingInlaysSuffixUnmatchedRBracesClosure3
    
    (
        
        private val lineSuffixRange: TextRange): (Pair<SyntaxNode,
    SimpleBraceNodeAspect>) -> Boolean {
    override fun invoke(nodePair: Pair<SyntaxNode,
        SimpleBraceNodeAspect>): Boolean {
        val (node, aspect) = nodePair
        return DefaultAiCompletionMatching.isBraceWithNoPairWithin(aspect, lineSuffixRange, node)
    }
}
