/*
 * Error handler for the search flow. It logs the failure and emits the items already stored in the
 * map as a finished result, so the panel stops loading and keeps partial results instead of
 * surfacing the exception.
 */
package fleet.frontend.debug

import fleet.api.ProjectRootId
import fleet.protocol.debug.DebuggerId
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.FlowCollector

internal class SelectExceptionGotoProviderSearchClosure3(
  private val map: ConcurrentHashMap<Pair<DebuggerId, ProjectRootId>, List<ExceptionItem>>,
  private val queryText: String,
  private val actions: List<ActionData>,
) : suspend (FlowCollector<GotoProviderWithLoadingListResult<ExceptionItem>>, Throwable) -> Unit {
  override suspend fun invoke(collector: FlowCollector<GotoProviderWithLoadingListResult<ExceptionItem>>, throwable: Throwable) {
    logger.warn(throwable, "Failed to get exception classes")
    // Merges the per-key lists the same way as the producer's final send.
    collector.emit(GotoProviderWithLoadingListResult(
      query = queryText,
      actions = actions,
      result = map.values.flatten().distinct(),
      loadingIsCompleted = true,
    ))
  }
}
