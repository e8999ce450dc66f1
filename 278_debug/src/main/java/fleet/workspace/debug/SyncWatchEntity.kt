/*
 * Registers a dispose handler for a debug watch entity in a plugin scope, then passes each
 * non-null result of the entity's query flow to a collector.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugWatchEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.flow.filterNotNull

private suspend fun syncWatchEntity(watchEntity: DebugWatchEntity, pluginScope: PluginScope) {
  val backend = watchEntity.backend
  val expressionId = watchEntity.expressionId
  // Registered before collecting because collect suspends for as long as the flow runs, so a
  // handler placed after it would not be registered until collection ended.
  watchEntity.onDispose(pluginScope, watchEntityDisposer(pluginScope, backend, expressionId))
  watchEntityQuery(watchEntity)
    .queryAsFlow()
    .filterNotNull()
    .collect(watchEntityCollector(backend, expressionId, watchEntity))
}
