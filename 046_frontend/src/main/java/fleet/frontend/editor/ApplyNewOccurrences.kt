/*
 * Merges newly found search occurrences into a session's stored intervals. The closure shifts the
 * new intervals through the edits made since they were found, keeps only those that a filter built
 * over the old intervals accepts, adds them to the old set, and raises the session's total count
 * by the number added.
 */
package fleet.frontend.editor

import andel.bridge
import andel.EditLog
import andel.intervals.Intervals
import com.jetbrains.rhizomedb.ChangeScope
import kotlinx.collections.immutable.PersistentList
import elnovia.model.components.editor.TextAttributesKey
import andel.intervals.Interval

internal class TextSearchProcessOccurenceClosure5x1x1(
  private val editLog: EditLog,
  private val newRawIntervals: Intervals<Long, TextAttributesKey>,
  private val newIntervalsList: PersistentList<Interval<Long, TextAttributesKey>>,
  private val searchSession: TextSearchSessionEntity,
) : (ChangeScope, TextSearchStateEntity) -> Unit {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(scope: ChangeScope, state: TextSearchStateEntity) {
    // Combines this closure's edit log with the state's current one; the result is what the new
    // intervals are shifted through next.
    val composedEdit = bridge(editLog, state.editLog)

    val newIntervals = newRawIntervals.editSearchIntervals(composedEdit, newIntervalsList.size).first

    // With no stored intervals yet, an empty set is used, so the old set adds nothing to the
    // filter.
    val oldIntervals = searchSession.intervals ?: Intervals.droppingCollapsed<Long, TextAttributesKey>().empty()
    val newNewFiltered = newIntervals
      .query(0, Long.MAX_VALUE)
      .filter(TextSearchProcessOccurenceNewNewFilteredClosure5x1x1x1(oldIntervals))
    .toList()
    logger.trace { "Added ${newNewFiltered.size} new occurrences" }

    val newFinalIntervals = oldIntervals.addIntervals(newNewFiltered as Iterable<Interval<Long, Nothing>>)

    searchSession.intervals = newFinalIntervals
    // The count grows by the filtered number, not by newIntervalsList.size.
    searchSession.totalCount += newNewFiltered.size
  }
}
