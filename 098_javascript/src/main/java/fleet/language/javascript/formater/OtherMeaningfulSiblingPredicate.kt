/*
 * Accepts meaningful nodes that do not start at the captured node's offset, so that node and any
 * node sharing its offset are excluded.
 */
package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal class OtherMeaningfulSiblingPredicate(private val startNode: SyntaxNode) : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        return node.isMeaningfull() && node.startOffset != startNode.startOffset
    }
}
