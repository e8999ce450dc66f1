/*
 * Starts or restarts the text search in the last editor and returns a deferred that a completion
 * handler of the search saga receives. It first picks a start offset from the caret and the stored
 * occurrences. If the query is empty, a regex or changed, or results are invalidated, it cancels
 * and joins existing workers and runs a reset change. It then derives a range threshold, launches
 * a saga bound to the search session and suspends until that saga signals that its workers are
 * scheduled.
 */
package fleet.frontend.editor

import fleet.kernel.change
import fleet.kernel.saga
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlin.math.max

internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3(
  private val state: TextSearchStateEntity,
  private val query: TextSearchQuery,
  private val oldQuery: TextSearchQuery?,
  private val changeOperation: ChangeSearchOperation,
  private val moveCaret: Boolean,
) : suspend (CoroutineScope) -> CompletableDeferred<Unit> {

  override suspend fun invoke(scope: CoroutineScope): CompletableDeferred<Unit> {
    val searchSession = state.searchSession
    val editLog = state.editLog
    val editor = state.lastEditor

    val document = editor.document
    val text = document.text
    val charsCount = text.charCount
    val caret = editor.multiCaret.primaryCaret
    val rawOffset = caret.offset
    // A caret past the end is clamped to the document length and logged, so the interval query
    // below stays in range.
    val offset = if (rawOffset > charsCount) {
      logger.error { "Primary caret offset is $rawOffset, but document contains only $charsCount characters" }
      charsCount
    }
    else rawOffset

    val prevIntervals = searchSession.intervals
    val currentOrNextInterval = prevIntervals?.query(offset, charsCount)?.firstOrNull()
    // Search resumes at the first stored occurrence the query returns for caret to end. For
    // example, caret 50 with an occurrence at 60..65 gives 60. With no stored set or no match, the
    // caret is used.
    val searchStartOffset = if (prevIntervals == null || currentOrNextInterval == null) offset else currentOrNextInterval.from
    logger.trace { "Offset for search start: $searchStartOffset" }

    if (query.text.isEmpty() || query.regex || query != oldQuery || changeOperation is ChangeSearchOperation.InvalidateResults) {
      // incremental research does not make sense
      logger.trace { "Incremental research not applicable: $query" }
      for (worker in state.searchWorkers) {
        // Each worker is joined before the reset change runs.
        worker.deferred.cancelAndJoin()
      }
      change(TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x4(state, searchSession, query))
    }


    if (query.text.isEmpty()) {
      logger.debug { "Query is empty: no make sense to search" }
      return CompletableDeferred(Unit)
    }

    // Integer division comes first: 250000 chars at 5 percent gives 250000/100*5 = 12500, and any
    // result under 1000 becomes 1000.
    val threshold = when (val rt = searchSession.rangeThreshold) {
      is TextSearchRangeThreshold.DocumentLengthDependant -> max(
        a = charsCount / 100L * rt.percentage,
        b = 1000L,
      )
      is TextSearchRangeThreshold.Explicit -> rt.threshold
    }

    val searchWorkersDeferred = CompletableDeferred<Unit>()
    val searchWorkerScheduleDeferred = CompletableDeferred<Unit>()


    val searchSaga = scope.saga(
      searchSession,
      body = TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x6(
        query,
        searchSession,
        text,
        changeOperation,
        searchWorkerScheduleDeferred,
        state,
        threshold,
        editor,
        editLog,
        moveCaret,
        searchStartOffset,
      ),
    )

    searchSaga.invokeOnCompletion(TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x7(searchWorkersDeferred))

    // The saga body completes this deferred. Until then, the returned deferred is not handed out.
    searchWorkerScheduleDeferred.await() // wait until the search workers are scheduled

    logger.trace { "Successfully created text search workers according to $changeOperation" }
    return searchWorkersDeferred
  }
}
