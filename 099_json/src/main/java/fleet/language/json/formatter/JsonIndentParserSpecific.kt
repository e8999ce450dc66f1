/*
 * Tells the indenting engine how to read the JSON syntax tree: indentation always starts from the
 * root node, and whitespace tokens are split into line breaks and plain spaces.
 */
package fleet.language.json.formatter

import boringFormatter.indenter.IndentParserSpecific
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import kotlin.ranges.LongRange

object JsonIndentParserSpecific : IndentParserSpecific {
  override fun getBaseNode(
    root: SyntaxNode,
    range: LongRange
  ): SyntaxNode {
    // The whole file is handled as one tree, whatever the range.
    return root
  }

  /**
   * Any newline inside a whitespace token makes the whole token a line break, so "\n\n  " counts
   * as one newline token.
   */
  override fun isNewLine(token: SyntaxNode): Boolean = token.type == TokenType.WHITE_SPACE && token.text.contains("\n")
  /**
   * Whitespace without a newline; a non-whitespace token is neither a space nor a newline.
   */
  override fun isSpace(token: SyntaxNode): Boolean = token.type == TokenType.WHITE_SPACE && !token.text.contains("\n")
}
