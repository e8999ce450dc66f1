// Stand-in for the AI platform's speller: checks words, split at camel humps and underscores, against a word list.
package ai.grazie.spell

class GrazieSplittingSpeller(words: Collection<String>) {
  private val dictionary: Set<String> = words.mapTo(HashSet()) { it.lowercase() }

  private fun parts(word: String): List<String> =
    word.split('_', '-').flatMap { it.split(Regex("(?<=\\p{Ll})(?=\\p{Lu})")) }.filter { it.isNotEmpty() }

  /** True when a part of [word] is no dictionary word; parts of one or two letters always pass. */
  fun isMisspelled(word: String): Boolean =
    parts(word).any { it.length > 2 && it.lowercase() !in dictionary }

  /** Dictionary words one edit away from [word]. */
  fun suggest(word: String): Set<String> {
    val w = word.lowercase()
    return dictionary.filterTo(LinkedHashSet()) { distance(it, w) == 1 }
  }

  private fun distance(a: String, b: String): Int {
    if (kotlin.math.abs(a.length - b.length) > 1) return 2
    val prev = IntArray(b.length + 1) { it }
    for (i in 1..a.length) {
      var diag = prev[0]
      prev[0] = i
      for (j in 1..b.length) {
        val tmp = prev[j]
        prev[j] = minOf(prev[j] + 1, prev[j - 1] + 1, diag + if (a[i - 1] == b[j - 1]) 0 else 1)
        diag = tmp
      }
    }
    return prev[b.length]
  }
}
