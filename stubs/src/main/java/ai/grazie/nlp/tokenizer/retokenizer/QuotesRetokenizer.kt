// Stand-in for the AI platform's retokenizer that strips quotes around words.
package ai.grazie.nlp.tokenizer.retokenizer

import ai.grazie.nlp.tokenizer.Tokenizer

class QuotesRetokenizer(private val tokenizer: Tokenizer) : Tokenizer {
  override fun tokenize(text: String): List<Tokenizer.Token> = tokenizer.tokenize(text).mapNotNull { t ->
    val start = t.token.indexOfFirst { it != '\'' }
    val end = t.token.indexOfLast { it != '\'' }
    if (start < 0) null
    else Tokenizer.Token(t.token.substring(start, end + 1), (t.range.first + start)..(t.range.first + end))
  }
}
