/*
 * Computes line indentation for Rust by mapping Rust tokens onto the Java-like element kinds the
 * base provider reasons about. It handles one case itself: at a line break not preceded by a
 * comma, where the next token on the same line is a closing brace followed by a comma, the line
 * takes no extra indent relative to the start of the statement owning the matching opening brace.
 * Every other position is delegated to the base provider.
 */
package fleet.language.rust

import fleet.com.intellij.formatting.Indent
import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.codeStyle.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.IndentCalculator
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.intellij.psi.tree.IElementType

import org.rust.lang.RsLanguage
import org.rust.lang.core.psi.RS_BLOCK_COMMENTS
import org.rust.lang.core.psi.RsElementTypes

class RustLineIndentProvider(text: CharSequence, tokens: ITokenSequence, indentOptions: IndentOptions) :
  JavaLikeLangLineIndentProvider(text, tokens, indentOptions) {
  /**
   * Tokens mapped to null are invisible to the base provider's indentation rules.
   */
  override fun mapType(tokenType: IElementType): SemanticEditorPosition.SyntaxElement? =
    when (tokenType) {
      RsElementTypes.COMMA -> JavaLikeElement.Comma
      RsElementTypes.ELSE -> JavaLikeElement.ElseKeyword
      RsElementTypes.FOR -> JavaLikeElement.ForKeyword
      RsElementTypes.IF -> JavaLikeElement.IfKeyword
      RsElementTypes.LBRACE -> JavaLikeElement.BlockOpeningBrace
      RsElementTypes.LPAREN -> JavaLikeElement.LeftParenthesis
      RsElementTypes.RBRACE -> JavaLikeElement.BlockClosingBrace
      RsElementTypes.RPAREN -> JavaLikeElement.RightParenthesis
      RsElementTypes.SEMICOLON -> JavaLikeElement.Semicolon
      TokenType.WHITE_SPACE -> JavaLikeElement.Whitespace
      in RS_BLOCK_COMMENTS -> JavaLikeElement.BlockComment
      else -> null
    }

  override fun getIndent(offset: Int): IndentCalculator? {
    val currentPosition = getPosition(offset)

    // A multiline whitespace at the offset means a line break is being indented, for example right
    // after pressing Enter.
    if (currentPosition.matchesRule { it.isAt(JavaLikeElement.Whitespace) && it.isAtMultiline }) {
      if (!currentPosition.before().isAt(JavaLikeElement.Comma)) {
        // For input like foo(Bar {, x: 1, }, y), the line holding "}," aligns with the statement
        // that opened the brace instead of taking the argument indent.
        val stayingByClosingBraceFollowedByComma = afterOptionalWhitespaceOnSameLine(offset)
          .matchesRule {
            it.isAt(JavaLikeElement.BlockClosingBrace) &&
            it.after().afterOptional(JavaLikeElement.Whitespace).isAt(JavaLikeElement.Comma)
          }
        if (stayingByClosingBraceFollowedByComma) {
          return IndentCalculatorFactory(this@RustLineIndentProvider)
            .createIndentCalculator(Indent.Type.NONE) { pos ->
              pos.moveToLeftParenthesisBackwardsSkippingNested(JavaLikeElement.BlockOpeningBrace, JavaLikeElement.BlockClosingBrace)
              // If no opening brace is found, the position runs off the end and -1 is returned
              // instead of an offset.
              if (pos.isAtEnd) -1 else getBlockStatementStartOffset(pos)
            }
        }
      }
    }

    return super.getIndent(offset)
  }

  /**
   * @return same position if current position is not whitespace or if the whitespace has a line break after [offset],
   * otherwise - the position after the whitespace
   */
  private fun afterOptionalWhitespaceOnSameLine(offset: Int): SemanticEditorPosition {
    val position = getPosition(offset)
    if (position.isAt(JavaLikeElement.Whitespace)) {
      // A line break after offset means the following code is on a later line, so the whitespace
      // position itself is kept.
      if (position.hasLineBreaksAfter(offset)) {
        return position
      } else {
        // The whitespace ends on this line, so step onto the token that follows it.
        position.moveAfter()
      }
    }
    return position
  }

  /**
   * Restricts this provider to the Rust language object.
   */
  override fun isSuitableForLanguage(language: Language): Boolean = (language == RsLanguage)
}
