/*
 * Folds the body of a node that has a block-list child. The text before the block stays visible,
 * and everything from there to the node's end collapses to "{...}".
 */
package fleet.plugins.dotnet.frontend.features.aspects

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.lang.FoldableNodeAspect
import fleet.plugins.dotnet.frontend.features.psi.leftNonWhiteSpaceLeaf
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

object KopsFolding : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    // Only the first block-list child counts; without one, no fold is offered.
    val blockList = node.children().firstOrNull { it.type == CsNode.BLOCK_LIST } ?: return emptyList()
    val prevNonWs = blockList.leftNonWhiteSpaceLeaf() ?: return emptyList()
    // The region starts just after the last non-whitespace leaf before the block, so whitespace
    // before the block is folded too.
    return listOf(TextRange(prevNonWs.endOffset, node.endOffset))
  }

  override fun placeholder(node: SyntaxNode): String {
    return "{...}"
  }
}
