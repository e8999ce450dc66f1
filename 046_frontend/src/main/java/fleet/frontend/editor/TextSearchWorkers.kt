package fleet.frontend.editor

import andel.EditLog
import andel.bridge
import andel.intervals.Interval
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.set

import fleet.util.nextLongValue

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.FlowCollector

import elnovia.model.components.editor.MarkupData
import elnovia.model.editorScheme

import kotlin.jvm.internal.Ref

/**
 * Joins ranges that touch or overlap into the pending range [last]; a range apart from it sends
 * the pending one on, cut into chunks of [threshold]. The caller flushes what is left in [last].
 */
internal fun splitByThresholdCollector(
  downstream: FlowCollector<LongRange>,
  threshold: Long,
  last: Ref.ObjectRef<LongRange>,
): FlowCollector<LongRange> = FlowCollector { range ->
  val pending = last.element
  when {
    pending.first == -1L -> last.element = range
    range.first <= pending.last + 1 -> last.element = pending.first..maxOf(pending.last, range.last)
    else -> {
      downstream.emitSplitByThreshold(threshold, pending)
      last.element = range
    }
  }
}

/**
 * Sends each found occurrence to [collector] as a one-element list of search markup; never stops
 * the scan.
 */
internal fun occurrenceBlock(
  collector: FlowCollector<PersistentList<Interval<Long, MarkupData>>>,
): suspend (LongRange) -> Boolean = { range ->
  collector.emit(persistentListOf(Interval(nextLongValue(), range.first, range.last, false, false, editorScheme.searchResults)))
  true
}

/**
 * Adds a batch of found occurrences to the session: the batch is moved through the edits made
 * since the search read the text, occurrences overlapping known ones are dropped, and the caret
 * is moved to the closest result once.
 */
@Suppress("UNCHECKED_CAST")
internal fun applySearchIntervalsChange(
  searchSession: TextSearchSessionEntity,
  query: TextSearchQuery,
  moveCaret: Boolean,
  caretMoved: Ref.BooleanRef,
  editor: TextSearchEditor,
  initialOffset: Long,
  searchStartOffset: Long,
  editLog: EditLog,
  newIntervals: Intervals<Long, *>,
  occurrenceIntervals: List<Interval<Long, *>>,
): ChangeScope.() -> Unit = {
  changeIfActual(searchSession, query) { state ->
    val edits = bridge(editLog, state.editLog)
    val shifted = (newIntervals as Intervals<Long, out MarkupData>)
      .editSearchIntervals(edits, occurrenceIntervals.size.toLong()).first as Intervals<Long, MarkupData>
    val oldIntervals = (searchSession.searchIntervals ?: Intervals.empty<Long, MarkupData>()) as Intervals<Long, MarkupData>
    val added = shifted.query(0, Long.MAX_VALUE)
      .filter { new -> oldIntervals.query(new.from, new.to).none { it.from < new.to && new.from < it.to } }
      .toList()
    with(searchSession) { setSearchIntervals(oldIntervals.addIntervals(added)) }
    searchSession[TextSearchSessionEntity.totalCountAttr] = searchSession.totalCount + added.size
  }
  if (moveCaret && !caretMoved.element) {
    caretMoved.element = moveCaretToClosestResult(searchSession, editor, query, initialOffset, searchStartOffset)
  }
}
