// Stands in for the generated-lexer adapter of the maker's platform.
package fleet.com.intellij.lexer

import fleet.com.intellij.psi.tree.IElementType

/** Runs a generated lexer through the [Lexer] interface. */
open class FlexAdapter(val flex: FlexLexer) : LexerBase() {
  private var tokenType: IElementType? = null
  private var text: CharSequence = ""
  private var tokenStart = 0
  private var tokenEnd = 0
  private var bufferEnd = 0
  private var state = 0
  private var failed = false

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    text = buffer
    tokenStart = startOffset
    tokenEnd = startOffset
    bufferEnd = endOffset
    failed = false
    flex.reset(text, startOffset, endOffset, initialState)
    tokenType = null
  }

  override fun getState(): Int {
    locateToken()
    return state
  }

  override fun getTokenType(): IElementType? {
    locateToken()
    return tokenType
  }

  override fun getTokenStart(): Int {
    locateToken()
    return tokenStart
  }

  override fun getTokenEnd(): Int {
    locateToken()
    return tokenEnd
  }

  override fun advance() {
    locateToken()
    tokenType = null
  }

  override fun getBufferSequence(): CharSequence = text

  override fun getBufferEnd(): Int = bufferEnd

  protected fun locateToken() {
    if (tokenType != null || failed) return
    tokenStart = tokenEnd
    state = flex.yystate()
    try {
      tokenType = flex.advance()
      tokenEnd = flex.getTokenEnd()
    }
    catch (e: Exception) {
      failed = true
      tokenType = null
      tokenEnd = bufferEnd
    }
  }

  override fun toString(): String = "FlexAdapter for ${flex.javaClass.name}"
}
