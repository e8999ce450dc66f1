// Stands in for the list-replaying lexer of the maker's Swift support.
package fleet.com.jetbrains.swift.lexer

import fleet.com.intellij.lexer.LexerBase
import fleet.com.intellij.psi.tree.IElementType

/** Replays [tokens] (type and end offset, in order) over [text]. */
class ListBasedLexer(private val tokens: List<Pair<IElementType, Int>>, private val text: CharSequence) : LexerBase() {
  private var index = 0
  private var start = 0

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    index = tokens.indexOfFirst { it.second > startOffset }.let { if (it < 0) tokens.size else it }
    start = startOffset
  }

  override fun getState(): Int = 0
  override fun getTokenType(): IElementType? = tokens.getOrNull(index)?.first
  override fun getTokenStart(): Int = start
  override fun getTokenEnd(): Int = tokens.getOrNull(index)?.second ?: start

  override fun advance() {
    if (index < tokens.size) {
      start = tokens[index].second
      index++
    }
  }

  override fun getBufferSequence(): CharSequence = text
  override fun getBufferEnd(): Int = text.length
}
