/*
 * A generic comparator that casts each argument to an Interval and compares their start offsets.
 */
package fleet.frontend.code.daemon

import andel.intervals.Interval

// Orders intervals by their start offset.
class DocumentDaemonEntityMergeCodeVisionInterlinesLambdaInlinedSortedByClosure44x1<T> : Comparator<T> {
  /**
   * An argument that is not an Interval throws ClassCastException.
   */
  override fun compare(a: T, b: T): Int =
    compareValues((a as Interval<*, *>).from, (b as Interval<*, *>).from)
}
