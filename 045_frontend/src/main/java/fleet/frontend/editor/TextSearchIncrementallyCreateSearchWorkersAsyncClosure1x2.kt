/*
 * Sets up text search workers for the last editor, starting from the primary caret offset. It
 * first applies a database change, then picks where the search starts and decides whether the
 * existing workers can stay. If they cannot, it cancels them and resets the state for the query.
 * It then computes a range threshold and launches a saga on the search session that builds the
 * workers. The deferred it returns is the one handed to that saga's completion handler. Any
 * failure is logged and returned as a deferred that has already completed exceptionally.
 */
package fleet.frontend.editor

import fleet.kernel.change
import fleet.kernel.saga
import fleet.util.async.catching
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlin.math.max

internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2(
  private val state: TextSearchStateEntity,
  private val changeOperation: ChangeSearchOperation,
  private val query: TextSearchQuery,
  private val oldQuery: TextSearchQuery,
  private val moveCaret: Boolean
) : suspend (CoroutineScope) -> CompletableDeferred<Unit> {
  override suspend fun invoke(scope: CoroutineScope): CompletableDeferred<Unit> {
    change(TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x1(state))
    logger.debug { "Create text search workers according to $changeOperation" }
    return catching {
      val searchSession = state.searchSession
      val editLog = state.editLog
      val editor = state.lastEditor
      val text = editor.document.text
      val charsCount = text.charCount
      // A caret beyond the document end is logged as an error and clamped to charsCount, so the
      // interval query below never starts past the text.
      val initialOffset = editor.multiCaret.primaryCaret.offset.let {
        if (it > charsCount) {
          logger.error { "Primary caret offset is $it, but document contains only $charsCount characters" }
          charsCount
        }
        else it
      }
      // The search starts at the first interval found between the caret and the end of the text.
      // With no intervals, or none found, it falls back to the caret offset.
      val searchRegion =
        searchSession
          .searchIntervals
          ?.query(initialOffset, charsCount)
          ?.firstOrNull()
          ?.from ?: initialOffset
      logger.trace { "Offset for search start: $searchRegion" }

      // Running workers are kept only when the same non-empty, non-regex query is repeated and the
      // results are not being invalidated.
      val incrementalResearchApplicable =
        query.text.isNotEmpty()
        && !query.regex
        && query == oldQuery
        && changeOperation !is ChangeSearchOperation.InvalidateResults
      if (!incrementalResearchApplicable) {
        logger.trace { "Incremental research not applicable: $query" }
        // Each old worker is cancelled and joined before the state is reset, so none of them is
        // still running against the new query.
        state.searchWorkers.forEach {
          it.deferred.cancelAndJoin()
        }
        change(TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x4(state, searchSession, query))
      }
      // An empty query never qualifies for incremental search, so the old workers are already
      // cancelled by the time this returns a completed deferred.
      if (query.text.isEmpty()) {
        logger.debug { "Query is empty: no make sense to search" }
        return@catching CompletableDeferred(Unit)
      }
      // Example: 250,000 characters at 5 percent gives 250000 / 100 * 5 = 12,500. At 1 percent,
      // 50,000 characters would give only 500, which is raised to 1,000.
      val rangeThreshold = searchSession.rangeThreshold.let {
        when (it) {
          is TextSearchRangeThreshold.DocumentLengthDependant ->
            // at least 1000 characters
            max(text.charCount / 100 * it.percentage, 1000)
          is TextSearchRangeThreshold.Explicit ->
            it.threshold
        }
      }
      val searchWorkersDeferred = CompletableDeferred<Unit>()
      val searchWorkerScheduleDeferred = CompletableDeferred<Unit>()
      scope.saga(searchSession) {
        TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x6(
          query,
          searchSession,
          text,
          changeOperation,
          searchWorkerScheduleDeferred,
          state,
          rangeThreshold,
          editor,
          editLog,
          moveCaret,
          searchRegion
        ).invoke(this)
      }.invokeOnCompletion(TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x7(searchWorkersDeferred))
      // This deferred is passed only to the saga closure, so this line waits for the saga to
      // signal that scheduling is done.
      searchWorkerScheduleDeferred.await() // do we really need to wait before return?
      logger.trace { "Successfully created text search workers according to $changeOperation" }
      searchWorkersDeferred
    }.onFailure { throwable ->
      logger.error(throwable) { "Cannot create text search workers" }
    }.getOrElse {
      // The throwable becomes the failure of the returned deferred, so anyone awaiting it gets the
      // same error.
      CompletableDeferred<Unit>().apply {
        completeExceptionally(it)
      }
    }
  }
}
