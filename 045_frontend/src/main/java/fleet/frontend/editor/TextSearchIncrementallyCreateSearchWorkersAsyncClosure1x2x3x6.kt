/*
 * Consumes a flow of text ranges that need searching. For each range it cancels unfinished workers
 * overlapping it, widens the range to cover them and prunes the worker list inside one change
 * call. It then launches an async search worker for every range emitted by a flow built from the
 * threshold and the widened range, recording each worker in the state. The schedule deferred is
 * completed however scheduling ends, and then every recorded worker is awaited.
 */
package fleet.frontend.editor

import andel.EditLog
import andel.text.Text

import fleet.kernel.change

import kotlinx.collections.immutable.toPersistentList

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow

import kotlin.math.max
import kotlin.math.min

internal class TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x6(private val query: TextSearchQuery,
                              private val searchSession: TextSearchSessionEntity,
                              private val text: Text,
                              private val changeOperation: ChangeSearchOperation,
                              private val searchWorkerScheduleDeferred: CompletableDeferred<Unit>,
                              private val state: TextSearchStateEntity,
                              private val threshold: Long,
                              private val editor: TextSearchEditor,
                              private val editLog: EditLog,
                              private val moveCaret: Boolean,
                              private val searchStartOffset: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Under supervisorScope a failing worker started by async does not cancel its sibling
        // workers or this scheduling loop.
        supervisorScope {
            try {
                // buffer lets the range producer run ahead while the collector runs change calls
                // and launches workers.
                rangesFlow(query, searchSession, text, changeOperation)
                    .buffer()
                    .collect { range: LongRange ->
                        logger.trace { "Schedule search in [$range]" }
                        // Cancelling overlapping workers and writing the pruned list happen in the
                        // same change block, and the widened range is returned from it.
                        val rangeToSearch = change {
                            // cancel search workers that intersect with range
                            var rangeToSearch = range
                            val remainingWorkers =
                                state.searchWorkers.filter { inProgressWorker ->
                                    if (inProgressWorker.deferred.isCompleted) false
                                    else {
                                        // Inclusive overlap test: for range 10..20 and worker
                                        // 20..30, 30 >= 10 and 20 >= 20 hold, so they overlap.
                                        if (inProgressWorker.range.last >= rangeToSearch.first &&
                                            rangeToSearch.last >= inProgressWorker.range.first) {
                                            logger.trace { "Cancel worker $inProgressWorker: range $range intersects ${inProgressWorker.range}" }
                                            inProgressWorker.deferred.cancel()
                                            // The union is built from the already widened range,
                                            // so later workers are tested against it. For example,
                                            // 10..20 with worker 20..30 becomes 10..30, which then
                                            // also catches a worker at 25..40.
                                            rangeToSearch = min(
                                                rangeToSearch.first,
                                                inProgressWorker.range.first)..max(
                                                rangeToSearch.last,
                                                inProgressWorker.range.last)
                                            // Returning false removes the cancelled worker,
                                            // because its range is now covered by rangeToSearch.
                                            false
                                        }
                                        else true
                                    }
                                }

                            // After this write the list holds only unfinished workers that do not
                            // overlap the new range, and new workers are added on top of it.
                            state[TextSearchStateEntity.searchWorkersAttr] = remainingWorkers.toPersistentList()
                            rangeToSearch
                        }
                        flow(TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x6x1x1x2(threshold, rangeToSearch))
                            .collect { rangeToSearch: LongRange ->
                                val deferred = async(block = TextSearchIncrementallyCreateSearchWorkersAsyncDeferredClosure1x2x3x6x1x1x3x1(
                                    searchSession,
                                    editor,
                                    query,
                                    editLog,
                                    rangeToSearch,
                                    moveCaret,
                                    searchStartOffset))
                                val searchWorker = RangeSearchWorker(
                                    range = rangeToSearch,
                                    deferred = deferred)
                                change(TextSearchIncrementallyCreateSearchWorkersAsyncClosure1x2x3x6x1x1x3x1(state, searchWorker))
                            }
                    }
            }
            finally {
                // This runs in finally so the deferred completes even when the range flow fails or
                // is cancelled.
                searchWorkerScheduleDeferred.complete(Unit)
            }
            // The list is read after scheduling ends. Each await failure, including from workers
            // cancelled above, is swallowed so the remaining workers are still awaited.
            state.searchWorkers.forEach {
                try {
                    it.deferred.await()
                }
                catch (e: Exception) {
                }
            }
        }
    }
}
