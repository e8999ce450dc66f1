/*
 * Folds a using list but keeps its first token visible.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.firstLeaf
import fleet.frontend.lang.FoldableNodeAspect

object UsingListFolding : FoldableNodeAspect {
    override fun foldableRegions(node: SyntaxNode): List<TextRange> {
        val startNode = node.firstLeaf()
        return if (startNode != null) {
            // The region runs from the end of the first leaf to the end of the node, so only what
            // follows that token is hidden.
            listOf(TextRange(startNode.endOffset, node.endOffset))
        }
        else {
            // A node with no leaves produces no fold region.
            emptyList()
        }

    }
}
