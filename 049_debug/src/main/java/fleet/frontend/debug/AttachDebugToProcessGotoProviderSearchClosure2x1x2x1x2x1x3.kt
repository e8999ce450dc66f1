/*
 * Collects chunks of process items from one debugger's stream and merges them into a per-debugger
 * cache. Each chunk is stored with a timestamp and filtered by the matcher into this debugger's
 * slot of the shared sorted map. A result holding every group is then sent down the channel.
 */
package fleet.frontend.debug

import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.protocol.debug.DebuggerId

import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

internal class AttachDebugToProcessGotoProviderSearchClosure2x1x2x1x2x1x3(private val provider: AttachDebugToProcessGotoProvider, private val debugger: DebuggerId, private val itemsGroups: ConcurrentSkipListMap<String, List<AttachToProcessGotoItem.ProcessItem>>, private val channelFlow: ProducerScope<AttachToProcessGotoResult>, private val queryText: String, private val matcher: GotoMatcher, private val actions: List<AttachToProcessGotoItem.Action>, private val firstChunk: AtomicReference<Boolean?>) : FlowCollector<List<AttachToProcessGotoItem.ProcessItem>> {
  public override suspend fun emit(value: List<AttachToProcessGotoItem.ProcessItem>): Unit {
    // with a cached entry, the first chunk replaces it and later chunks are appended to it
    // Cleared on every chunk, so only the first chunk discards
    // stale cached items.
    val isFirstChunk = firstChunk.getAndSet(false) == true
    // Example: with [A,B] cached, the first chunk [C] gives [C], and a next chunk [D] gives [C,D].
    // With no cache entry, the chunk stands alone.
    val fullList = provider.cachedItems[debugger.id]?.let { cached ->
      cached.takeIf { !isFirstChunk }?.let { it.second + value }
    } ?: value
    provider.cachedItems[debugger.id] = System.currentTimeMillis() to fullList
    // Only this debugger's key is replaced, so other debuggers' groups stay as they were.
    itemsGroups[debugger.id] = fullList.filter { matcher.matches(it.title) }.toList()
    // send suspends until the channel accepts the result.
    channelFlow.send(AttachToProcessGotoResult(queryText, matcher, actions, itemsGroups, false))
  }
}
