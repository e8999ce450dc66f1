package fleet.frontend.editor

import andel.EditLog
import com.jetbrains.rhizomedb.ChangeScope
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Before a full re-search: forgets the (already cancelled) workers and, while the session still
 * searches [query], clears its results.
 */
internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x4(
  private val state: TextSearchStateEntity,
  private val searchSession: TextSearchSessionEntity,
  private val query: TextSearchQuery,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    with(scope) {
      state[TextSearchStateEntity.searchWorkersAttr] = persistentListOf()
    }
    scope.changeIfActual(searchSession, query, TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x4x1(searchSession))
  }
}

/** Emits [range] cut into chunks of at most [threshold] characters, one worker each. */
internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x6x1x1x2(
  private val threshold: Long,
  private val range: LongRange,
) : suspend (FlowCollector<LongRange>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<LongRange>) {
    collector.emitSplitByThreshold(threshold, range)
  }
}

/** The body of one search worker: finds the occurrences in [range] and adds them to the session. */
internal class TextSearchIncrementallyCreateSearchWorkersAsyncDeferredClosure1x2x3x6x1x1x3x1(
  private val searchSession: TextSearchSessionEntity,
  private val editor: TextSearchEditor,
  private val query: TextSearchQuery,
  private val editLog: EditLog,
  private val range: LongRange,
  private val moveCaret: Boolean,
  private val searchStartOffset: Long,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    processOccurence(searchSession, editor, query, editLog, range, moveCaret, searchStartOffset)
  }
}

/** Records a newly started worker in the search state. */
internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x6x1x1x3x1(
  private val state: TextSearchStateEntity,
  private val searchWorker: RangeSearchWorker,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    with(scope) {
      state[TextSearchStateEntity.searchWorkersAttr] = state.searchWorkers.add(searchWorker)
    }
  }
}
