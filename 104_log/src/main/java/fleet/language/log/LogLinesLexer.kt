/*
 * Lexes a buffer range into line tokens, each typed as the chameleon element, so that
 * LogLinesParser can group whole lines. The lexer carries no state between tokens.
 */
package fleet.language.log

import fleet.com.intellij.lexer.LexerBase
import fleet.com.intellij.psi.tree.IElementType

// Splits the buffer into one token per line, each line ending after its '\n'.
internal class LogLinesLexer(private val logLineChameleonElement: LogLineChameleonElement) : LexerBase() {
  private var myBuffer: CharSequence? = null
  private var myStart = 0
  private var myTokenStart = 0
  private var myTokenEnd = 0
  private var myEnd = 0

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    myBuffer = buffer
    myStart = startOffset
    myEnd = endOffset
    myTokenStart = startOffset
    myTokenEnd = startOffset
    // Primes the first token so the getters are valid right after start.
    advance()
  }

  override fun getState(): Int = 0

  override fun getTokenType(): IElementType? {
    // Once the token start reaches myEnd, including on an empty range, the null type ends the
    // token stream.
    if (myTokenStart >= myEnd) return null
    return logLineChameleonElement
  }

  override fun getTokenStart(): Int = myTokenStart

  override fun getTokenEnd(): Int = myTokenEnd

  override fun advance() {
    myTokenStart = myTokenEnd
    // Example: for buffer "a\nb" with range 0..3, the first token is 0..2 and ends after the
    // newline; the next search finds none, so the last token is 2..3.
    var i = if (myTokenStart < myEnd) myBuffer!!.indexOf('\n', myTokenStart) + 1 else myEnd
    // A missing newline makes indexOf return -1, which becomes 0 here, so the final line extends
    // to myEnd.
    if (i <= 0) {
      i = myEnd
    }
    myTokenEnd = i
  }

  override fun getBufferSequence(): CharSequence = myBuffer!!

  override fun getBufferEnd(): Int = myEnd
}
