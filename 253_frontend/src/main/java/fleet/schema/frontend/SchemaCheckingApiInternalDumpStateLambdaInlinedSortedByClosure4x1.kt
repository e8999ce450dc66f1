/*
 * Orders pairs by their Long first component only, so the second value never affects ordering.
 */
package fleet.schema.frontend

class SchemaCheckingApiInternalDumpStateLambdaInlinedSortedByClosure4x1<T> : Comparator<Pair<Long, T>> {
  override fun compare(a: Pair<Long, T>, b: Pair<Long, T>): Int = compareValues(a.first, b.first)
}
