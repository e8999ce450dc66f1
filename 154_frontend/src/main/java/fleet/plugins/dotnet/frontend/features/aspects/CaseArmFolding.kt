/*
 * Folds a case arm from the end of the last non-whitespace leaf before its block or case statement
 * list to the end of the arm. The placeholder is "{...}" for a block list and "..." for a
 * statement list.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.lang.FoldableNodeAspect
import fleet.plugins.dotnet.frontend.features.psi.leftNonWhiteSpaceLeaf
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

object CaseArmFolding : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    val list = findList(node) ?: return emptyList()
    val prevNonWs = list.leftNonWhiteSpaceLeaf() ?: return emptyList()
    return listOf(TextRange(prevNonWs.endOffset, node.endOffset))
  }

  private fun findList(node: SyntaxNode): SyntaxNode? {
    return node.children().asSequence().find {
      it.type == CsNode.BLOCK_LIST || it.type == CsNode.CASE_STATEMENTS_LIST
    }
  }

  override fun placeholder(node: SyntaxNode): String? {
    val listType = findList(node)?.type
    // Null when neither list child exists, the same case in which foldableRegions returns nothing.
    return if (listType == CsNode.BLOCK_LIST) "{...}" else if (listType == null) null else "..."
  }
}
