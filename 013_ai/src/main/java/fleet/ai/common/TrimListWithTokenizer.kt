package fleet.ai.common

import ai.grazie.model.nlp.encoder.TokenCounter

/**
 * Keeps the leading elements, one a line, while their tokens fit into [remainingTokens]; each
 * element is counted with its line break. The full length is the number of elements, the trimmed
 * length the number kept.
 */
internal fun <T> TokenCounter.trimWithTokenizer(remainingTokens: Int, items: List<T>, mapper: (T) -> String): TrimStrategy.TrimResult {
  val kept = StringBuilder()
  var used = 0
  for ((index, item) in items.withIndex()) {
    val line = mapper(item) + "\n"
    val tokens = count(line)
    if (used + tokens > remainingTokens) return TrimStrategy.TrimResult(kept.toString(), items.size, index)
    kept.append(line)
    used += tokens
  }
  return TrimStrategy.TrimResult(kept.toString(), items.size)
}
