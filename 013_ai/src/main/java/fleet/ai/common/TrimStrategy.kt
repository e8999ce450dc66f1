package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter

/**
 * Implementations of this interface should define a strategy to reduce the length of a given [text] to match provided [remainingTokens].
 */
fun interface TrimStrategy<T> {
  class TrimResult(
    val text: String?,
    val lengthFull: Int,
    val lengthTrimmed: Int = text?.length ?: 0,
  )

  suspend fun trim(counter: TokenCounter, remainingTokens: Int, text: T): TrimResult

  /**
   * Trims the [text] with the tokenizer so that it fits into [remainingTokens].
   */
  object Default : TrimStrategy<String> {
    /**
     * The full length is the untrimmed text's length, so callers can compare it with lengthTrimmed
     * to see whether anything was cut.
     */
    override suspend fun trim(counter: TokenCounter, remainingTokens: Int, text: String): TrimResult {
      val trimmed = text.trimWithTokenizer(counter, remainingTokens)
      return TrimResult(trimmed, text.length)
    }
  }

  /**
   * Each element is turned into a string by mapper before the list is trimmed against the token
   * budget.
   */
  class DefaultList<T>(private val mapper: (T) -> String) : TrimStrategy<List<T>> {
    override suspend fun trim(counter: TokenCounter, remainingTokens: Int, text: List<T>): TrimResult =
      counter.trimWithTokenizer(remainingTokens, text, mapper)
  }
}
