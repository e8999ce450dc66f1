// Stands in for the JSON highlighting lexer of the maker's JSON support.
package fleet.com.intellij.json.highlighting

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.LexerPosition

/** Highlights JSON with the tokens of [baseLexer]; escape highlighting is left to string lexers. */
class JsonHighlightingLexer(val isPermissiveDialect: Boolean, val canEscapeEol: Boolean, private val baseLexer: Lexer) : Lexer() {
  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) = baseLexer.start(buffer, startOffset, endOffset, initialState)
  override fun getState(): Int = baseLexer.getState()
  override fun getTokenType() = baseLexer.getTokenType()
  override fun getTokenStart(): Int = baseLexer.getTokenStart()
  override fun getTokenEnd(): Int = baseLexer.getTokenEnd()
  override fun advance() = baseLexer.advance()
  override fun getCurrentPosition(): LexerPosition = baseLexer.getCurrentPosition()
  override fun restore(position: LexerPosition) = baseLexer.restore(position)
  override fun getBufferSequence(): CharSequence = baseLexer.getBufferSequence()
  override fun getBufferEnd(): Int = baseLexer.getBufferEnd()
}
