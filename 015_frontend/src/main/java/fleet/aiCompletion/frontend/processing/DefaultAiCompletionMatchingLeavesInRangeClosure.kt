/*
 * Holds for nodes starting strictly before the captured range's start, so a node starting exactly
 * at that offset fails.
 */
package fleet.aiCompletion.frontend.processing

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class DefaultAiCompletionMatchingLeavesInRangeClosure(private val textRange: TextRange) : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean = it.startOffset < textRange.start
}
