/*
 * Turns a checker interval into two position markers: its start paired with "<" and its end paired
 * with ">".
 */
package fleet.schema.frontend

import andel.intervals.Interval

internal object SchemaCheckingApiInternalDumpStateIntrinsicsClosure2x1 : (Interval<Long, CheckerInfo>) -> Iterable<Pair<Long, String>> {
  override fun invoke(it: Interval<Long, CheckerInfo>): Iterable<Pair<Long, String>> =
    listOf(it.from to "<", it.to to ">")
}
