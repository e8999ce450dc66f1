/*
 * Streams exception search results for a goto provider by querying the debug backend once per
 * supported debugger and project root. Each answer is stored in the shared map under its debugger
 * and root, then the whole map is merged and sent as a cumulative result. The shared
 * remaining-items counter is recomputed from the merged size after every answer, and it caps both
 * later requests and the loops.
 */
package fleet.frontend.debug

import fleet.api.ProjectRootId
import fleet.common.debug.getSupportedDebuggers
import fleet.common.run.api.projectRootsOrMaybeIntellij
import fleet.common.topology.Service
import fleet.frontend.icons.icon
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebuggerId
import fleet.rpc.core.retry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

/**
 * Queries every supported debugger for each project root and sends the merged,
 * de-duplicated exception list after each answer until the limit is reached.
 */
internal class SelectExceptionGotoProviderSearchClosure2x1(
  private val debugBackendService: Service<DebugBackendApi>,
  private val remainingItems: AtomicReference<Int?>,
  private val map: ConcurrentHashMap<Pair<DebuggerId, ProjectRootId>, List<ExceptionItem>>,
  private val limit: Int,
  private val channelFlowScope: ProducerScope<GotoProviderWithLoadingListResult<ExceptionItem>>,
  private val queryText: String,
  private val actions: List<ActionData>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // A null debugger list ends the search without sending anything.
    val supported = getSupportedDebuggers(debugBackendService) ?: return
    for (debugger in supported) {
      // The counter must already hold a value, since the non-null assertion throws otherwise.
      if (remainingItems.get()!! <= 0) {
        return
      }
      val roots = projectRootsOrMaybeIntellij(debugBackendService.provider)
      for (root in roots) {
        if (remainingItems.get()!! <= 0) {
          break
        }
        val exceptionsRpc = retry { debugBackendService.api.collectExceptions(root.id, debugger, queryText, remainingItems.get()!!) }
        // A failed call is skipped, so any earlier list for this pair stays in the map.
        val exceptions = exceptionsRpc.getOrNull() ?: continue

        val items = exceptions.map { ExceptionItem(name = it.name, packageName = it.packageName, fqName = it.fqName, debuggerId = debugger, icon = it.icon.icon()) }
        // Keying by debugger and root means a repeated pair replaces its list instead of adding to
        // it.
        map[debugger to root.id] = items

        val resultList = map.values.flatten().distinct()
        // With limit 50 and 30 distinct merged items, 20 remain; a negative result also stops the
        // loops.
        remainingItems.set(limit - resultList.size)
        channelFlowScope.send(
          GotoProviderWithLoadingListResult(
            queryText,
            actions,
            resultList,
            false
          )
        )
      }
    }
  }
}
