/*
 * Splits a syntax node's text into highlighting tokens, using a lexer chosen by the node's element
 * type.
 */
package fleet.lang.intellij.common

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

class HighlightingLexerNodeExtender(
  private val lexerFactory: (IElementType) -> Lexer
) : HighlightingNodeExtender {

  override fun extend(node: SyntaxNode): List<HighlightingToken> {
    val lexer = lexerFactory(node.getElementType())
    // Token offsets are relative to the node's text, hence the shift by node.startOffset; the loop
    // ends once tokenType is null.
    lexer.start(node.text)
    val result = ArrayList<HighlightingToken>()
    while (lexer.tokenType != null) {
      result.add(
        HighlightingToken(
          lexer.tokenType!!,
          lexer.tokenText,
          node.startOffset + lexer.tokenStart,
          node.startOffset + lexer.tokenEnd
        )
      )
      lexer.advance()
    }
    return result
  }
}
