/*
 * Holds when a node's text range intersects the captured range as intersectsStrict decides, with
 * the node's range passed first.
 */
package fleet.aiCompletion.frontend.processing

import andel.text.TextRange
import andel.text.intersectsStrict
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class DefaultAiCompletionMatchingIsBraceWithNoPairWithinClosure(private val textRange: TextRange) : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean =
        intersectsStrict(node.textRange, textRange)
}
