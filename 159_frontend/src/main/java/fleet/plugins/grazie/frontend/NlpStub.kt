package fleet.plugins.grazie.frontend

import ai.grazie.nlp.tokenizer.Tokenizer

/**
 * Plain sentence splitting: a sentence ends after '.', '!' or '?' followed by whitespace, or at a
 * line break.
 */
internal object NlpStub {
  private val sentenceEnd = Regex("(?<=[.!?])\\s+|\\n+")

  fun tokenizeToSentences(text: String): List<Tokenizer.Token> {
    val tokens = ArrayList<Tokenizer.Token>()
    var start = 0
    for (match in sentenceEnd.findAll(text)) {
      if (match.range.first > start) {
        tokens.add(Tokenizer.Token(text.substring(start, match.range.first), start until match.range.first))
      }
      start = match.range.last + 1
    }
    if (start < text.length) {
      tokens.add(Tokenizer.Token(text.substring(start), start until text.length))
    }
    return tokens
  }

  fun trimSentence(sentence: String): String? = fleet.plugins.grazie.frontend.trimSentence(sentence)?.first
}

/**
 * The sentence without surrounding whitespace and the count of leading characters removed, or null
 * when nothing but whitespace is left.
 */
internal fun trimSentence(sentence: String): Pair<String, Int>? {
  val trimmed = sentence.trim()
  if (trimmed.isEmpty()) return null
  return trimmed to sentence.indexOf(trimmed[0])
}
