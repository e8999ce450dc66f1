package andel.lexer

/**
 * A lexeme of type [type] spanning [startOffset]..[endOffset]. [tags] 0 marks a token the tokenizer can restart at
 * with state 0; any other value means the lexer state there is not the starting one.
 */
data class Token<T>(val startOffset: Int, val endOffset: Int, val type: T, val tags: Int = 0) {
  val start: Int get() = startOffset
  val end: Int get() = endOffset
  val state: Int get() = tags
}

/** Splits [text] between [start] and [end] into tokens, beginning in lexer state [state]. */
fun interface Tokenizer<T> {
  fun tokenize(text: CharSequence, start: Int, end: Int, state: Int): Sequence<Token<T>>
}
