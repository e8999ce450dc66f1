package fleet.frontend.code.snippets

/** Splits snippet text into the tokens of the snippet grammar; [next] gives them one by one, then EOF. */
class Scanner {
  var value: String = ""
    private set

  /** Position of the next token in [value]. */
  var pos: Int = 0

  /** The text to scan; setting it starts over. */
  var text: String
    get() = value
    set(text) {
      value = text
      pos = 0
    }

  fun tokenText(token: Token): String = value.substring(token.pos, token.pos + token.len)

  fun next(): Token {
    if (pos >= value.length) {
      return Token(TokenType.EOF, pos, 0)
    }
    val start = pos
    val c = value[pos]
    val single = singleCharTokens[c]
    if (single != null) {
      pos++
      return Token(single, start, 1)
    }
    val type = when {
      c.isAsciiDigit() -> {
        while (pos < value.length && value[pos].isAsciiDigit()) pos++
        TokenType.Int
      }
      c == '_' || c.isAsciiLetter() -> {
        while (pos < value.length && value[pos].let { it == '_' || it.isAsciiLetter() || it.isAsciiDigit() }) pos++
        TokenType.VariableName
      }
      else -> {
        // Plain text up to the next character that starts another token.
        while (pos < value.length && value[pos].let { it !in singleCharTokens && !it.isAsciiDigit() && it != '_' && !it.isAsciiLetter() }) pos++
        TokenType.Format
      }
    }
    return Token(type, start, pos - start)
  }

  private fun Char.isAsciiDigit(): Boolean = this in '0'..'9'
  private fun Char.isAsciiLetter(): Boolean = this in 'a'..'z' || this in 'A'..'Z'

  private companion object {
    val singleCharTokens: Map<Char, TokenType> = mapOf(
      '$' to TokenType.Dollar,
      ':' to TokenType.Colon,
      ',' to TokenType.Comma,
      '{' to TokenType.CurlyOpen,
      '}' to TokenType.CurlyClose,
      '\\' to TokenType.Backslash,
      '/' to TokenType.Forwardslash,
      '|' to TokenType.Pipe,
      '+' to TokenType.Plus,
      '-' to TokenType.Dash,
      '?' to TokenType.QuestionMark,
    )
  }
}
