/*
 * Tells the shared indenter how to read JavaScript tree tokens: a whitespace token counts as a
 * line break if its text holds a newline, otherwise as a space.
 */
package fleet.language.javascript.formater

import boringFormatter.indenter.IndentParserSpecific

import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

import kotlin.ranges.LongRange

object JsIndentParserSpecific : IndentParserSpecific {
  /**
   * The range is ignored, so the indenter always works from the whole tree root.
   */
  override fun getBaseNode(root: SyntaxNode, range: LongRange): SyntaxNode = root
  override fun isNewLine(token: SyntaxNode): Boolean = token.type == TokenType.WHITE_SPACE && "\n" in token.text
  override fun isSpace(token: SyntaxNode): Boolean = token.type == TokenType.WHITE_SPACE && "\n" !in token.text
}
