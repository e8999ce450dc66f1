/*
 * Turns a load failure into a normal ending: it logs the error and emits one completed result
 * built from the shared map, with the same query, matcher and actions as the other closures of
 * this search.
 */
package fleet.frontend.debug

import fleet.frontend.ui.gotoPanel.GotoMatcher
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.ConcurrentSkipListMap

// Logs the failure and emits whatever groups were collected so far.
internal class AttachDebugToProcessGotoProviderSearchClosure3(
  private val queryText: String,
  private val matcher: GotoMatcher,
  private val actions: List<AttachToProcessGotoItem.Action>,
  private val itemsGroups: ConcurrentSkipListMap<String, List<AttachToProcessGotoItem.ProcessItem>>,
) : suspend (FlowCollector<AttachToProcessGotoResult>, Throwable) -> Unit {

  /**
   * Its (collector, throwable) shape fits the action of kotlinx Flow.catch, and the throwable is
   * not rethrown.
   */
  override suspend fun invoke(collector: FlowCollector<AttachToProcessGotoResult>, throwable: Throwable) {
    logger.warn(throwable, "Failed to load processes to attach to")
    // Marked completed even though loading failed.
    collector.emit(value = AttachToProcessGotoResult(
      query = queryText,
      matcherUsed = matcher,
      actions = actions,
      processes = itemsGroups,
      completed = true,
    ))
  }
}
