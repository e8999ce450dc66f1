// Stand-in for the AI platform's token counting interfaces.
package ai.grazie.model.nlp.encoder

interface TokenCounter {
  fun count(text: String): Int
}

interface TextEncoder : TokenCounter {
  fun encode(text: String): IntArray
  fun decode(tokens: IntArray): String
  override fun count(text: String): Int = encode(text).size
}
