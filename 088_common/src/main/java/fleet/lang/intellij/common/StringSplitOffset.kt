package fleet.lang.intellij.common

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.StringEscapesTokenTypes

/**
 * Where a string literal spanning [start]..[end] of [text] may be split for a line break at [offset]: an offset
 * inside an escape sequence (as [lexer] reads the literal) moves back to the start of that escape, so the escape is
 * never cut in two; any other offset stays.
 */
fun adjustStringSplitOffset(lexer: Lexer, text: CharSequence, start: Long, end: Long, offset: Long): Long {
  lexer.start(text, start.toInt(), end.toInt(), 0)
  while (lexer.tokenType != null && lexer.tokenStart < offset) {
    if (offset < lexer.tokenEnd && lexer.tokenType in StringEscapesTokenTypes.STRING_LITERAL_ESCAPES) {
      return lexer.tokenStart.toLong()
    }
    lexer.advance()
  }
  return offset
}
