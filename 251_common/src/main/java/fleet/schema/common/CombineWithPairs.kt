/*
 * Concatenates the pair's two lists in order: ([1], [2, 3]) gives [1, 2, 3].
 */
package fleet.schema.common

private fun (Pair<List<Any?>, List<Any?>>).combineWithPairs(): List<Any?> =
  first + second
