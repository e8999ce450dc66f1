/*
 * Maps a git progress line to an overall fraction across all Operation entries.
 */
@file:JvmName("GitOutputKt")

package fleet.git.common

fun matchProgress(line: String): Double? {
  val operations = Operation.entries
  for ((i, operation) in operations.withIndex()) {
    val match = operation.myPattern.matchEntire(line) ?: continue
    val progressInOperation = match
      .groups[1]
      ?.value
      ?.toIntOrNull()
      ?.let { operation.getProgress(it) }
    if (progressInOperation != null) {
      // Earlier entries' fractions plus this one's scaled progress, e.g. 0.1 and 0.2 before,
      // progress 0.5 at fraction 0.4, gives 0.5.
      val totalProgress = operations.take(i).sumOf { it.myFractionInTotal } + (progressInOperation * operation.myFractionInTotal)
      return totalProgress
    }
    return null
  }
  return null
}
