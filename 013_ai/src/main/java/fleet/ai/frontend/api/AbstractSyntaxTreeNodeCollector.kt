/*
 * Base for collectors that build a SyntaxTreeNode from a syntax node.
 */
package fleet.ai.frontend.api

import andel.text.Text

import fleet.com.jetbrains.lang.syntax.SyntaxNode

abstract class AbstractSyntaxTreeNodeCollector<T>(val matchingElements: List<T>) {
  abstract fun collect(node: SyntaxNode, text: Text): SyntaxTreeNode

  fun getLeftIndent(text: CharSequence, offset: Int): String {
    var p = offset
    // Stops at a newline or the text start, so only same-line whitespace before offset is
    // returned.
    while (p > 0 && text[p - 1].isWhitespace() && text[p - 1] != '\n') p--
    return text.subSequence(p, offset).toString()
  }
}
