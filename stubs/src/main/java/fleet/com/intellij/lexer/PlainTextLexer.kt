// Stands in for the lexers of languages that no part holds a lexer for.
package fleet.com.intellij.lexer

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

/** Splits text into runs of blanks ([TokenType.WHITE_SPACE]) and runs of other chars ([textType]). */
open class PlainTextLexer(private val textType: IElementType) : LexerBase() {
  private var buffer: CharSequence = ""
  private var tokenStart = 0
  private var tokenEnd = 0
  private var end = 0

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    tokenStart = startOffset
    tokenEnd = startOffset
    end = endOffset
    advance()
  }

  override fun getState(): Int = 0

  override fun getTokenType(): IElementType? = when {
    tokenStart >= end -> null
    buffer[tokenStart].isWhitespace() -> TokenType.WHITE_SPACE
    else -> textType
  }

  override fun getTokenStart(): Int = tokenStart
  override fun getTokenEnd(): Int = tokenEnd

  override fun advance() {
    tokenStart = tokenEnd
    if (tokenStart >= end) return
    val blank = buffer[tokenStart].isWhitespace()
    var i = tokenStart + 1
    while (i < end && buffer[i].isWhitespace() == blank) i++
    tokenEnd = i
  }

  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = end
}
