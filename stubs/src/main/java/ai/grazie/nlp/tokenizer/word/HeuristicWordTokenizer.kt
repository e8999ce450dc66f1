// Stand-in for the AI platform's word tokenizer.
package ai.grazie.nlp.tokenizer.word

import ai.grazie.nlp.tokenizer.Tokenizer

/** Words are runs of letters, digits, apostrophes and (with [keepHyphens]) inner hyphens; the rest is dropped or, with [keepSeparators], kept as tokens. */
class HeuristicWordTokenizer(private val keepHyphens: Boolean, private val keepSeparators: Boolean) : Tokenizer {
  private val word = if (keepHyphens) Regex("""[\p{L}\p{N}']+(?:-[\p{L}\p{N}']+)*""") else Regex("""[\p{L}\p{N}']+""")

  override fun tokenize(text: String): List<Tokenizer.Token> {
    val result = ArrayList<Tokenizer.Token>()
    var last = 0
    for (m in word.findAll(text)) {
      if (keepSeparators && m.range.first > last) result += Tokenizer.Token(text.substring(last, m.range.first), last until m.range.first)
      result += Tokenizer.Token(m.value, m.range)
      last = m.range.last + 1
    }
    if (keepSeparators && last < text.length) result += Tokenizer.Token(text.substring(last), last until text.length)
    return result
  }
}
