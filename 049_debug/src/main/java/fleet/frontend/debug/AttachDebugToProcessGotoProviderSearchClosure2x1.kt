/*
 * Gathers process lists from every debug backend that reports supported debuggers and shows them
 * as groups keyed by debugger id, sending the live shared map to a result channel. Each debugger
 * without a group yet gets its own coroutine. That coroutine first republishes a recent cached
 * list narrowed by the matcher, then retries an RPC for the fresh list. It batches the returned
 * flow into 500 ms chunks and hands each chunk to a collector that shares the same map, channel,
 * query and actions.
 */
package fleet.frontend.debug

import fleet.api.RpcResult
import fleet.common.debug.getSupportedDebuggers
import fleet.common.topology.all
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.kernel.withEntities
import fleet.protocol.debug.DebugBackendApi
import fleet.rpc.core.retry
import fleet.util.async.chunkedByTimeout
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

internal class AttachDebugToProcessGotoProviderSearchClosure2x1(
  private val itemsGroups: ConcurrentSkipListMap<String, List<AttachToProcessGotoItem.ProcessItem>>,
  private val provider: AttachDebugToProcessGotoProvider,
  private val channel: ProducerScope<AttachToProcessGotoResult>,
  private val queryText: String,
  private val matcher: GotoMatcher,
  private val actions: List<AttachToProcessGotoItem.Action>
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // A backend whose supported-debugger list is null counts the same as one with an empty list,
    // and is dropped.
    val debuggers = all(DebugBackendApi)
      .filter { debugBackendService -> debugBackendService.getSupportedDebuggers()?.isNotEmpty() == true }

    debuggers.forEach { debugBackendService ->
      withEntities(debugBackendService.provider) {
        // The list is read again inside the entity context, and if it is null there, this backend
        // is skipped.
        val debuggersForSession = debugBackendService.getSupportedDebuggers() ?: return@withEntities
        // Debuggers that already have a group are not fetched again; for example, if the map holds
        // "x", debugger "x" gets no launch.
        val notShownDbgs = debuggersForSession.filter { debugger -> debugger.id !in itemsGroups.keys }

        // One coroutine per debugger lets fetches run in parallel, so a slow backend does not hold
        // back the others.
        notShownDbgs.forEach { debugger ->
          launch {

            // Example by cache age: at 300 ms the list is shown and the refetch waits one second,
            // at 3 s it is shown with no wait, and at 6 s it is ignored.
            provider.cachedItems[debugger.id]?.let { (cacheTimestamp, items) ->
              val cacheDuration = System.currentTimeMillis() - cacheTimestamp

              // Show recently cached processes before the fresh list arrives
              if (cacheDuration < 5.seconds.inWholeMilliseconds) {
                // Cached items are filtered by the current matcher before publishing, so a cache
                // built for another query is narrowed to this one. The result is sent with
                // completed = false because the fresh list is still pending.
                itemsGroups[debugger.id] = items.filter { matcher.matches(it.title) }.toList()
                channel.send(AttachToProcessGotoResult(query = queryText,
                                                       matcherUsed = matcher,
                                                       actions = actions,
                                                       processes = itemsGroups,
                                                       completed = false
                ))
              }
              // A very fresh cache delays the refetch
              if (cacheDuration < 1.seconds.inWholeMilliseconds) delay(1.seconds)
            }

            // Only a successful result goes on, so after a failure nothing more is sent for this
            // debugger.
            val rpcResult = retry(AttachDebugToProcessGotoProviderSearchRpcResultClosure2x1x2x1x2x1x1(debugBackendService, debugger))
            if (rpcResult is RpcResult.Success) {
              // The flag starts as true and is handed to the collector, which can use it to tell
              // the first chunk of this fetch apart.
              val isFirst = AtomicReference<Boolean?>(true)
              val flow = AttachDebugToProcessGotoProviderSearchInvokeSuspendInlinedMapClosure2x1x2x1x2x1x1(rpcResult.value.toFlow(), debugger)
                .chunkedByTimeout(500L)
              // The collector gets the same shared map and channel, so each chunk updates this
              // debugger's group in place.
              flow.collect(
                AttachDebugToProcessGotoProviderSearchClosure2x1x2x1x2x1x3(provider,
                                                                          debugger,
                                                                          itemsGroups,
                                                                          channel,
                                                                          queryText,
                                                                          matcher,
                                                                          actions,
                                                                          isFirst)
              )
            }
          }
        }
      }
    }
  }
}
