/*
 * Streams exception search results into the goto panel's channel. It first sends an empty,
 * still-loading result, then walks the debug backends one at a time, handing each to a per-backend
 * body under withEntities. That body shares the map and the remaining-items counter. When every
 * backend is done, it sends the merged contents of the map as the finished result.
 */
package fleet.frontend.debug

import fleet.api.ProjectRootId
import fleet.common.debug.getSupportedDebuggers
import fleet.common.topology.all
import fleet.kernel.withEntities
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebuggerId
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.channels.ProducerScope

internal class SelectExceptionGotoProviderSearchClosure2(
  private val queryText: String,
  private val actions: List<ActionData>,
  private val limit: Int,
  private val map: ConcurrentHashMap<Pair<DebuggerId, ProjectRootId>, List<ExceptionItem>>,
) : suspend (ProducerScope<GotoProviderWithLoadingListResult<ExceptionItem>>) -> Unit {
  override suspend fun invoke(producerScope: ProducerScope<GotoProviderWithLoadingListResult<ExceptionItem>>) {
    // Emit an empty result to show loading status immediately
    producerScope.send(GotoProviderWithLoadingListResult<ExceptionItem>(query = queryText,
                                                                         actions = actions,
                                                                         result = listOf(),
                                                                         loadingIsCompleted = false))

    // Starts at the limit and is checked before each backend. With a limit of 0, no backend is
    // queried, and only the loading result and an empty finished result are sent.
    val remainingItems = AtomicReference<Int?>(limit)

    // Backends whose supported-debugger list is null or empty are skipped entirely.
    val debugBackendServices = all(DebugBackendApi).filter { getSupportedDebuggers(it)?.isNotEmpty() == true }
    for (debugBackendService in debugBackendServices) {
      // Stop querying further services once the limit is used up
      if (remainingItems.get()!! <= 0) break

      // Backends are handled one after another, each inside the entity scope of its own provider.
      withEntities(debugBackendService.provider,
                   body = SelectExceptionGotoProviderSearchClosure2x1(debugBackendService,
                                                                      remainingItems,
                                                                      map,
                                                                      limit,
                                                                      producerScope,
                                                                      queryText,
                                                                      actions))
    }

    // Flattens every per-key list and drops duplicates. Order follows the map's iteration order,
    // which ConcurrentHashMap does not fix.
    producerScope.send(GotoProviderWithLoadingListResult(
      query = queryText,
      actions = actions,
      result = map.values.flatten().distinct(),
      loadingIsCompleted = true
    ))
  }
}
