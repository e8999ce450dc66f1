// Stand-in for the AI platform's retokenizers that drop pattern-like tokens.
package ai.grazie.nlp.tokenizer.retokenizer.pattern

import ai.grazie.nlp.tokenizer.Tokenizer

object PatternRetokenizers {
  private val skipped = listOf(
    Regex("""\p{N}+"""),
    Regex("""[0-9a-fA-F]{8,}"""),
  )

  /** Drops numbers and hex-like tokens, which are not words to check. */
  fun default(tokenizer: Tokenizer): Tokenizer = object : Tokenizer {
    override fun tokenize(text: String): List<Tokenizer.Token> =
      tokenizer.tokenize(text).filter { t -> skipped.none { it.matches(t.token) } }
  }
}
