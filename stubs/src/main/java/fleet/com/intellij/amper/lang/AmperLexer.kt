// Stands in for the lexer of the maker's Amper language support.
package fleet.com.intellij.amper.lang

import fleet.com.intellij.lexer.LexerBase
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

/**
 * Splits Amper text into blanks, line and block comments, strings, numbers, the literals true,
 * false and null, context names (`@jvm`), identifiers, curly and square braces, and one-char signs.
 */
class AmperLexer : LexerBase() {
  private var buffer: CharSequence = ""
  private var tokenStart = 0
  private var tokenEnd = 0
  private var end = 0
  private var tokenType: IElementType? = null

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    tokenStart = startOffset
    tokenEnd = startOffset
    end = endOffset
    advance()
  }

  override fun getState(): Int = 0
  override fun getTokenType(): IElementType? = tokenType
  override fun getTokenStart(): Int = tokenStart
  override fun getTokenEnd(): Int = tokenEnd
  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = end

  override fun advance() {
    tokenStart = tokenEnd
    if (tokenStart >= end) {
      tokenType = null
      return
    }
    val c = buffer[tokenStart]
    var i = tokenStart + 1
    tokenType = when {
      c.isWhitespace() -> {
        while (i < end && buffer[i].isWhitespace()) i++
        TokenType.WHITE_SPACE
      }
      c == '/' && i < end && buffer[i] == '/' -> {
        while (i < end && buffer[i] != '\n') i++
        AmperElementTypes.LINE_COMMENT
      }
      c == '/' && i < end && buffer[i] == '*' -> {
        i++
        while (i < end && !(buffer[i] == '/' && buffer[i - 1] == '*' && i - 1 > tokenStart + 1)) i++
        if (i < end) i++
        AmperElementTypes.BLOCK_COMMENT
      }
      c == '"' || c == '\'' -> {
        while (i < end && buffer[i] != c && buffer[i] != '\n') {
          if (buffer[i] == '\\' && i + 1 < end) i++
          i++
        }
        if (i < end && buffer[i] == c) i++
        AmperElementTypes.STRING_LITERAL
      }
      c.isDigit() || (c == '-' && i < end && buffer[i].isDigit()) -> {
        while (i < end && (buffer[i].isDigit() || buffer[i] == '.')) i++
        AmperElementTypes.NUMBER_LITERAL
      }
      c == '@' && i < end && isNameStart(buffer[i]) -> {
        while (i < end && isNamePart(buffer[i])) i++
        AmperElementTypes.CONTEXT_NAME
      }
      isNameStart(c) -> {
        while (i < end && isNamePart(buffer[i])) i++
        when (buffer.subSequence(tokenStart, i).toString()) {
          "true", "false" -> AmperElementTypes.BOOLEAN_LITERAL
          "null" -> AmperElementTypes.NULL_LITERAL
          else -> AmperElementTypes.IDENTIFIER
        }
      }
      c == '{' -> AmperElementTypes.L_CURLY
      c == '}' -> AmperElementTypes.R_CURLY
      c == '[' -> AmperElementTypes.L_BRACKET
      c == ']' -> AmperElementTypes.R_BRACKET
      else -> OPERATION_SIGN
    }
    tokenEnd = i
  }

  private fun isNameStart(c: Char): Boolean = c.isLetter() || c == '_' || c == '$'

  private fun isNamePart(c: Char): Boolean = c.isLetterOrDigit() || c == '_' || c == '$' || c == '.' || c == '-'

  companion object {
    /** A sign such as `:`, `=`, `,` or `(`. */
    @JvmField val OPERATION_SIGN: IElementType = IElementType("OPERATION_SIGN", AmperLanguage)
  }
}
