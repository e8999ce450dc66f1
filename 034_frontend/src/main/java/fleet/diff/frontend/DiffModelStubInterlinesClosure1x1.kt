package fleet.diff.frontend

import andel.intervals.Interval
import andel.lines.Interline

// keeps only interlines that are not produced by the diff
internal object DiffModelStubInterlinesClosure1x1 : (Interval<Long, out Interline>) -> Boolean {
  /**
   * Returns false for diff fragment and diff interlines, so filtering drops them.
   */
  override fun invoke(it: Interval<Long, out Interline>): Boolean {
    return it.data !is DiffFragmentInterline && it.data !is DiffInterline
  }
}
