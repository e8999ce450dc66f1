/*
 * Holds for nodes ending at or before the captured range's end, so a node ending exactly at that
 * offset passes.
 */
package fleet.aiCompletion.frontend.processing

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class DefaultAiCompletionMatchingLeavesInRangeClosure2(private val textRange: TextRange) : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean = it.endOffset <= textRange.end
}
