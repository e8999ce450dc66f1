/*
 * Tests a brace from the line prefix by passing its aspect, the captured prefix range and its node
 * to isBraceWithNoPairWithin. The range is bound at construction, so each instance checks braces
 * against one prefix.
 */
package fleet.aiCompletion.frontend.processing

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect

internal class
DefaultAiCompletionMatchingFindInterleavingInlaysPrefixUnmatchedLBracesClosure3
    
    (
        
        private val linePrefixRange: TextRange): (Pair<SyntaxNode,
    SimpleBraceNodeAspect>) -> Boolean {
    override fun invoke(nodePair: Pair<SyntaxNode,
        SimpleBraceNodeAspect>): Boolean {
        val (node, aspect) = nodePair
        return DefaultAiCompletionMatching.isBraceWithNoPairWithin(aspect, linePrefixRange, node)
    }
}
