/*
 * Merges a batch of newly found search intervals into the session inside a change, then can move
 * the caret to the closest result. The batch is first shifted through the edits made since it was
 * computed, then checked against the stored intervals so that only occurrences that do not overlap
 * them are added and counted.
 */
package fleet.frontend.editor

import andel.EditLog
import andel.bridge
import andel.editor.toRange
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.intersectsStrict

import com.jetbrains.rhizomedb.ChangeScope

import java.util.concurrent.atomic.AtomicReference

import kotlinx.collections.immutable.PersistentList

import elnovia.model.components.editor.TextAttributesKey

internal class TextSearchProcessOccurenceClosure5x1(
  private val searchSession: TextSearchSessionEntity,
  private val query: TextSearchQuery,
  private val moveCaret: Boolean,
  private val caretMoved: AtomicReference<Boolean?>,
  private val editor: TextSearchEditor,
  private val initialOffset: Long,
  private val searchStartOffset: Long,
  private val editLog: EditLog,
  private val newRawIntervals: Intervals<Long, TextAttributesKey>,
  private val newIntervalsList: PersistentList<Interval<Long, TextAttributesKey>>
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // bridge composes the edits between the batch's editLog and state.editLog, so the new offsets
    // match the current text.
    scope.changeIfActual(searchSession, query) { state ->
      val composedEdit = bridge(editLog, state.editLog)
      // editSearchIntervals receives the batch size, and only the first component of its result is
      // used.
      val newIntervals: Intervals<Long, TextAttributesKey> =
        newRawIntervals.editSearchIntervals(composedEdit, newIntervalsList.size).component1()
      // A session with no intervals yet starts from an empty collection, so every shifted
      // occurrence passes the overlap filter.
      val oldIntervals = searchSession.searchIntervals ?: Intervals.droppingCollapsed().empty()

      // keep only occurrences that don't overlap an already known one
      val newNewFiltered = newIntervals.query(0, Long.MAX_VALUE)
        .filter { new -> oldIntervals.query(new.from, new.to).none { old -> old.toRange().intersectsStrict(new.toRange()) } }
        .toList()

      if (logger.isTraceEnabled) logger.trace("Added ${newNewFiltered.size} new occurrences")
      with(searchSession) {
        setSearchIntervals(oldIntervals.addIntervals(newNewFiltered))
        // totalCount grows only by the filtered count, so occurrences dropped as overlapping are
        // never counted.
        totalCount += newNewFiltered.size
      }
    }
    // Once moveCaretToClosestResult has returned true, later calls that share this reference skip
    // it; a null or false result lets a later call try again.
    if (moveCaret && caretMoved.get() != true) {
      caretMoved.set(scope.moveCaretToClosestResult(searchSession, editor, query, initialOffset, searchStartOffset))
    }
  }
}
