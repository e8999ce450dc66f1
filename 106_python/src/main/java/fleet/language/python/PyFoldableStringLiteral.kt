/*
 * Folds a multi-line Python string literal to the text inside its quotes; literals with no line
 * break, and one-break literals whose parent is an expression statement that itself has a parent,
 * get no region.
 */
package fleet.language.python

import andel.text.TextRange

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyElementTypes.EXPRESSION_STATEMENT
import fleet.com.jetbrains.python.psi.PyStringLiteralCoreUtil
import fleet.frontend.lang.FoldableNodeAspect

object PyFoldableStringLiteral : FoldableNodeAspect {
  override fun foldableRegions(node: SyntaxNode): List<TextRange> {
    val lineBreakCount = node.text.count { it == '\n' }
    return with(node) {
      val isSingleLineDocString = parent()?.type?.equals(EXPRESSION_STATEMENT) == true && parent()?.parent() != null && lineBreakCount == 1
      if (lineBreakCount != 0 && !isSingleLineDocString) {
        with(PyStringLiteralCoreUtil.getQuotes(text.toString())) {
          // If getQuotes finds no quotes, one character is trimmed from each end.
          val ltQuoteLength = this?.first?.length ?: 1
          val rtQuoteLength = this?.second?.length ?: 1
          listOf(TextRange(startOffset + ltQuoteLength, endOffset - rtQuoteLength))
        }
      }
      else emptyList()
    }
  }
}
