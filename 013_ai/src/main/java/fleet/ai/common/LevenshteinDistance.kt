package fleet.ai.common

/**
 * The Levenshtein distance between [first] and [second] (the fewest single-character insertions, deletions and
 * substitutions that turn one into the other) divided by the length of the longer one: 0.0 for equal sequences, 1.0
 * for sequences that share no character at any aligned place; two empty sequences are at 0.0.
 */
fun levenshteinDistanceNormalized(first: CharSequence, second: CharSequence): Double {
  val longer = maxOf(first.length, second.length)
  if (longer == 0) return 0.0
  return levenshteinDistance(first, second).toDouble() / longer
}

/** The Levenshtein distance between [first] and [second], computed over two rows of the distance table. */
private fun levenshteinDistance(first: CharSequence, second: CharSequence): Int {
  var previous = IntArray(second.length + 1) { it }
  var current = IntArray(second.length + 1)
  for (i in 1..first.length) {
    current[0] = i
    for (j in 1..second.length) {
      val substitution = previous[j - 1] + if (first[i - 1] == second[j - 1]) 0 else 1
      current[j] = minOf(substitution, previous[j] + 1, current[j - 1] + 1)
    }
    val swap = previous
    previous = current
    current = swap
  }
  return previous[second.length]
}
