// Stand-in for the AI platform's word tokenizers.
package ai.grazie.nlp.tokenizer

interface Tokenizer {
  /** A piece of text and where it stands in the whole. */
  data class Token(val token: String, val range: IntRange) {
    val text: String get() = token
  }

  fun tokenize(text: String): List<Token>
}
