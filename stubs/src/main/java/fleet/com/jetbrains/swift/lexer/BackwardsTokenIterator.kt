// Stands in for the backwards token walk of the maker's Swift support.
package fleet.com.jetbrains.swift.lexer

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType

/** Walks the tokens before a point, nearest first. */
interface BackwardsTokenIterator {
  /** A lexer state and the text offset it stands at. */
  data class State(val lexerState: Int, val textOffset: Int)

  fun hasNext(): Boolean
  fun moveToNextToken(): IElementType
  fun getCurrentText(): String
  fun previousState(): State
  fun currentState(): State
  fun createLexerFromRemainingTokens(): ListBasedLexer
  fun withTokensFrom(lexer: Lexer): BackwardsTokenIterator
  fun movedTo(state: State): BackwardsTokenIterator
}
