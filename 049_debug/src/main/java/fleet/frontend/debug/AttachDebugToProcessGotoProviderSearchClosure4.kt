/*
 * Produces one completed result from the shared map, using the same query, matcher and actions as
 * the other closures of this search.
 */
package fleet.frontend.debug

import fleet.frontend.ui.gotoPanel.GotoMatcher
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.ConcurrentSkipListMap

// Emits the collected groups when the flow finished without emitting anything.
internal class AttachDebugToProcessGotoProviderSearchClosure4(
  private val queryText: String,
  private val matcher: GotoMatcher,
  private val actions: List<AttachToProcessGotoItem.Action>,
  private val itemsGroups: ConcurrentSkipListMap<String, List<AttachToProcessGotoItem.ProcessItem>>,
) : suspend (FlowCollector<AttachToProcessGotoResult>) -> Unit {

  /**
   * Its collector-only shape fits a handler such as kotlinx Flow.onEmpty, and it emits exactly
   * once with no incomplete stage first.
   */
  override suspend fun invoke(collector: FlowCollector<AttachToProcessGotoResult>) {
    collector.emit(
      value = AttachToProcessGotoResult(
        query = queryText,
        matcherUsed = matcher,
        actions = actions,
        processes = itemsGroups,
        completed = true,
      )
    )
  }
}
