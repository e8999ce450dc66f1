// Stands in for the string literal lexer of the maker's platform.
package fleet.com.intellij.lexer

import fleet.com.intellij.psi.StringEscapesTokenTypes
import fleet.com.intellij.psi.tree.IElementType

/**
 * Splits a quoted string literal into runs of plain text ([originalLiteralToken]) and escape
 * sequences: `\n`-like escapes, octal digits, `\x..` and `\u....` are valid, others are not.
 */
open class StringLiteralLexer(
  private val quoteChar: Char,
  private val originalLiteralToken: IElementType,
) : LexerBase() {
  private var buffer: CharSequence = ""
  private var start = 0
  private var end = 0
  private var bufferEnd = 0

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    start = startOffset
    bufferEnd = endOffset
    end = locateEnd(startOffset)
  }

  override fun getState(): Int = 0

  /** Escapes this lexer takes as valid after a backslash. */
  protected open fun isValidSimpleEscape(c: Char): Boolean = c in "nrtbf'\"\\0" || c == quoteChar || c == '\n'

  override fun getTokenType(): IElementType? {
    if (start >= end) return null
    if (buffer[start] != '\\') return originalLiteralToken
    if (start + 1 >= end) return StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN
    val c = buffer[start + 1]
    return when {
      c == 'u' || c == 'x' -> {
        val digits = buffer.subSequence(start + 2, end)
        val wanted = if (c == 'u') 4 else 2
        if (digits.length == wanted && digits.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN
        else StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN
      }
      c in '0'..'7' -> StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN
      isValidSimpleEscape(c) -> StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN
      else -> StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN
    }
  }

  private fun locateEnd(from: Int): Int {
    if (from >= bufferEnd) return bufferEnd
    if (buffer[from] == '\\') {
      if (from + 1 >= bufferEnd) return bufferEnd
      val c = buffer[from + 1]
      var i = from + 2
      when {
        c == 'u' -> while (i < bufferEnd && i < from + 6 && buffer[i].isLetterOrDigit()) i++
        c == 'x' -> while (i < bufferEnd && i < from + 4 && buffer[i].isLetterOrDigit()) i++
        c in '0'..'7' -> while (i < bufferEnd && i < from + 4 && buffer[i] in '0'..'7') i++
      }
      return i
    }
    var i = from
    while (i < bufferEnd && buffer[i] != '\\') i++
    return i
  }

  override fun getTokenStart(): Int = start
  override fun getTokenEnd(): Int = end

  override fun advance() {
    start = end
    end = locateEnd(start)
  }

  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = bufferEnd
}
