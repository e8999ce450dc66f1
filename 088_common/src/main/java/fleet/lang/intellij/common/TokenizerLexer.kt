/*
 * Adapts a Tokenizer to the pull-style Lexer API. start opens an iterator over the tokenizer's
 * output for the given range and loads the first token into cur. Each advance pulls the next token
 * until the iterator runs out. After that, getTokenType returns null, while the start, end and
 * state getters still report the last token.
 */
package fleet.lang.intellij.common

import andel.lexer.Token
import andel.lexer.Tokenizer
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.LexerPosition
import fleet.com.intellij.psi.tree.IElementType

internal class TokenizerLexer(val key: Any, val tokenizer: Tokenizer<IElementType>) : Lexer() {

  private lateinit var iterator: Iterator<Token<IElementType>>
  private lateinit var cur: Token<IElementType>
  private lateinit var charSequence: CharSequence
  /**
   * Stays -1 until start is called.
   */
  private var bufferEndOffset = -1
  private var finished = false

  /**
   * Equality and hash use only the key, so lexers with equal keys match even over different
   * tokenizers.
   */
  override fun equals(other: Any?): Boolean {
    return other is TokenizerLexer && other.key == key
  }

  override fun hashCode(): Int {
    return key.hashCode()
  }

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    charSequence = buffer
    iterator = tokenizer.tokenize(buffer, startOffset, endOffset, initialState).iterator()
    bufferEndOffset = endOffset
    finished = false
    // This call loads the first token. If the range yields none, finished is set and cur stays
    // unset, so only getTokenType can be read.
    advance()
  }

  override fun getState(): Int {
    return cur.state
  }

  override fun getTokenType(): IElementType? {
    return if (finished) null else cur.type
  }

  override fun getTokenStart(): Int {
    return cur.start
  }

  override fun getTokenEnd(): Int {
    return cur.end
  }

  override fun advance() {
    if (!finished) {
      if (iterator.hasNext()) {
        val next = iterator.next()
        cur = next
      } else {
        finished = true
      }
    }
  }

  override fun getCurrentPosition(): LexerPosition {
    // Records the current token's start and state rather than any iterator position.
    return LexPos(cur.start, cur.state)
  }

  // Only clears the finished flag; the tokenizer position itself is not rewound.
  override fun restore(position: LexerPosition) {
    finished = false
  }

  override fun getBufferSequence(): CharSequence {
    return charSequence
  }

  override fun getBufferEnd(): Int {
    return bufferEndOffset
  }
}
