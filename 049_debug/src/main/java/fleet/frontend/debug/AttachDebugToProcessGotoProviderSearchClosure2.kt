/*
 * Streams a search result in two stages over a producer channel: first an incomplete result with
 * no processes, then, after a nested scope returns, a completed result holding the shared sorted
 * map.
 */
package fleet.frontend.debug

import fleet.frontend.ui.gotoPanel.GotoMatcher
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import java.util.concurrent.ConcurrentSkipListMap

// Sends an empty result first, collects the process groups, then sends the final result.
internal class AttachDebugToProcessGotoProviderSearchClosure2(
  private val queryText: String,
  private val matcher: GotoMatcher,
  private val actions: List<AttachToProcessGotoItem.Action>,
  private val itemsGroups: ConcurrentSkipListMap<String, List<AttachToProcessGotoItem.ProcessItem>>,
  private val provider: AttachDebugToProcessGotoProvider,
) : suspend (ProducerScope<AttachToProcessGotoResult>) -> Unit {

  override suspend fun invoke(channelScope: ProducerScope<AttachToProcessGotoResult>) {
    // The consumer gets the query, matcher and actions before any process arrives.
    channelScope.send(element = AttachToProcessGotoResult(
      query = queryText,
      matcherUsed = matcher,
      actions = actions,
      processes = emptyMap(),
      completed = false,
    ))

    // coroutineScope returns only after this block and every child it launches have finished, so
    // the completed send below waits for them, and an exception thrown here skips that send.
    coroutineScope(AttachDebugToProcessGotoProviderSearchClosure2x1(itemsGroups, provider, channelScope, queryText, matcher, actions))

    channelScope.send(element = AttachToProcessGotoResult(
      query = queryText,
      matcherUsed = matcher,
      actions = actions,
      processes = itemsGroups,
      completed = true,
    ))
  }
}
