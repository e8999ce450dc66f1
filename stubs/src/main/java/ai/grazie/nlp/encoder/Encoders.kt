// Stand-in for the AI platform's text encoders. Without the models' vocabularies, a token is a run
// of letters or digits, a run of spaces, or any other single character; counts come close to a
// byte-pair encoder's for source code and English.
package ai.grazie.nlp.encoder

import ai.grazie.model.nlp.encoder.TextEncoder

open class TiktokenEncoder : TextEncoder {
  private val vocabulary = HashMap<String, Int>()
  private val words = ArrayList<String>()

  override fun encode(text: String): IntArray {
    val result = ArrayList<Int>()
    synchronized(this) {
      for (m in TOKEN.findAll(text)) {
        result += vocabulary.getOrPut(m.value) { words.add(m.value); words.size - 1 }
      }
    }
    return result.toIntArray()
  }

  override fun decode(tokens: IntArray): String = synchronized(this) { tokens.joinToString("") { words[it] } }

  companion object {
    private val TOKEN = Regex("""[\p{L}\p{N}_]+| +|\s|.""")
  }
}
