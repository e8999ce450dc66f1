package fleet.lang.intellij.common

import andel.lexer.LexRope
import andel.lexer.Token
import andel.lexer.Tokenizer
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType

/**
 * The lexemes of a token rope read by index; [rope] gives back the rope, so it can be adjusted to an edit.
 */
class LexemeStoreTokenSequence(private val rope: LexRope<IElementType>) : ITokenSequence {
  private val lexemes = rope.lexemes()
  private val starts = IntArray(lexemes.size) { lexemes[it].first.toInt() }

  fun rope(): LexRope<IElementType> = rope

  override fun getLexemeCount(): Int = lexemes.size

  override fun getTextLength(): Int = rope.metrics.charCount.toInt()

  override fun lexStart(index: Int): Int = if (index >= starts.size) textLength else starts[index]

  override fun lexType(index: Int): IElementType = lexemes[index].third

  override fun lexemeIndexByChar(index: Int): Int {
    if (index < 0 || index >= textLength || starts.isEmpty()) return -1
    val found = starts.binarySearch(index)
    return if (found >= 0) found else -found - 2
  }

  override fun fork(): ITokenSequence = this
}

fun LexRope<IElementType>.asITokenSequence(): ITokenSequence = LexemeStoreTokenSequence(this)

/** A tokenizer running a fresh lexer of [lexerFactory] over the asked range; the token's state is the lexer's state at its start. */
fun lexerTokinizer(lexerFactory: () -> Lexer): Tokenizer<IElementType> = Tokenizer { text, start, end, state ->
  sequence {
    val lexer = lexerFactory()
    lexer.start(text, start, end, state)
    while (true) {
      val lexerState = lexer.state
      val type = lexer.tokenType ?: break
      yield(Token(lexer.tokenStart, lexer.tokenEnd, type, lexerState))
      lexer.advance()
    }
  }
}

/** [tokenizer] reading [size] tokens ahead at a time. */
fun <T> buffered(tokenizer: Tokenizer<T>, size: Int): Tokenizer<T> = Tokenizer { text, start, end, state ->
  tokenizer.tokenize(text, start, end, state).chunked(size).flatMap { it.asSequence() }
}
