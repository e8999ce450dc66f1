// Stands in for the JSON lexer of the maker's JSON support.
package fleet.com.intellij.json

import fleet.com.intellij.lexer.LexerBase
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

/**
 * Lexes JSON and its lenient forms: punctuation, quoted strings (an unclosed one ends at the line
 * end), numbers, the words true/false/null and other identifiers, and `//` and block comments.
 */
class JsonLexer : LexerBase() {
  private var buffer: CharSequence = ""
  private var start = 0
  private var end = 0
  private var limit = 0
  private var type: IElementType? = null

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    end = startOffset
    limit = endOffset
    advance()
  }

  override fun getState(): Int = 0
  override fun getTokenType(): IElementType? = type
  override fun getTokenStart(): Int = start
  override fun getTokenEnd(): Int = end
  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = limit

  override fun advance() {
    start = end
    if (start >= limit) { type = null; return }
    val c = buffer[start]
    end = start + 1
    type = when {
      c == '{' -> JsonElementTypes.L_CURLY
      c == '}' -> JsonElementTypes.R_CURLY
      c == '[' -> JsonElementTypes.L_BRACKET
      c == ']' -> JsonElementTypes.R_BRACKET
      c == ',' -> JsonElementTypes.COMMA
      c == ':' -> JsonElementTypes.COLON
      c.isWhitespace() -> { while (end < limit && buffer[end].isWhitespace()) end++; TokenType.WHITE_SPACE }
      c == '"' || c == '\'' -> {
        while (end < limit && buffer[end] != c && buffer[end] != '\n') end += if (buffer[end] == '\\' && end + 1 < limit) 2 else 1
        if (end < limit && buffer[end] == c) end++
        if (c == '"') JsonElementTypes.DOUBLE_QUOTED_STRING else JsonElementTypes.SINGLE_QUOTED_STRING
      }
      c == '/' && end < limit && buffer[end] == '/' -> { while (end < limit && buffer[end] != '\n') end++; JsonElementTypes.LINE_COMMENT }
      c == '/' && end < limit && buffer[end] == '*' -> {
        end++
        while (end < limit && !(buffer[end] == '*' && end + 1 < limit && buffer[end + 1] == '/')) end++
        end = minOf(limit, end + 2)
        JsonElementTypes.BLOCK_COMMENT
      }
      c == '-' || c.isDigit() -> {
        while (end < limit && (buffer[end].isLetterOrDigit() || buffer[end] in ".+-")) end++
        JsonElementTypes.NUMBER
      }
      c.isLetter() || c == '_' || c == '$' -> {
        while (end < limit && (buffer[end].isLetterOrDigit() || buffer[end] == '_' || buffer[end] == '$')) end++
        when (buffer.subSequence(start, end).toString()) {
          "true" -> JsonElementTypes.TRUE
          "false" -> JsonElementTypes.FALSE
          "null" -> JsonElementTypes.NULL
          else -> JsonElementTypes.IDENTIFIER
        }
      }
      else -> TokenType.BAD_CHARACTER
    }
  }
}
