/*
 * Folds an import block from the next non-whitespace sibling of its first leaf, or that leaf's
 * end, up to the block end. Such a block starts folded only when it has two or more children.
 */
package fleet.frontend.lang

import andel.text.TextRange

import fleet.ast.WhitespaceNodeAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.firstLeaf
import fleet.frontend.lang.aspects.nextSiblingSkipWhitespaces

class BlockImportFoldings : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    val firstLeaf = node.firstLeaf()
    val startOffset = (firstLeaf?.let { first ->
      (first.nextSiblingSkipWhitespaces(getAspectMap(WhitespaceNodeAspect.Id))?.startOffset ?: first.endOffset)
        .takeIf { it < node.endOffset }
    })
    return listOfNotNull(startOffset?.let { TextRange(it, node.endOffset) })
  }

  override fun defaultFolded(node: SyntaxNode, textRange: TextRange): Boolean {
    // take(2) stops counting after two children.
    return node.children().take(2).count() == 2
  }
}
