/*
 * Inside a change, this clears a search session: its intervals become an empty set and its total
 * count becomes zero. The state argument is not used.
 */
package fleet.frontend.editor

import andel.intervals.Intervals
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.set
import elnovia.model.components.editor.TextAttributesKey

internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x4x1(private val searchSession: TextSearchSessionEntity) : (ChangeScope, TextSearchStateEntity) -> Unit {
  override fun invoke(scope: ChangeScope, state: TextSearchStateEntity) {
    val intervals = Intervals.empty<Long, TextAttributesKey>()
    with(scope) {
      with(searchSession) { setSearchIntervals(intervals) }
      searchSession[TextSearchSessionEntity.totalCountAttr] = 0L
    }
  }
}
