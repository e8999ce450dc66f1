// Stands in for the lexer base class of the maker's platform.
package fleet.com.intellij.lexer

/** A lexer that restores a position by restarting at its offset and state. */
abstract class LexerBase : Lexer() {
  override fun getCurrentPosition(): LexerPosition {
    val offset = getTokenStart()
    val state = getState()
    return object : LexerPosition {
      override fun getOffset(): Int = offset
      override fun getState(): Int = state
    }
  }

  override fun restore(position: LexerPosition) {
    start(getBufferSequence(), position.getOffset(), getBufferEnd(), position.getState())
  }
}
