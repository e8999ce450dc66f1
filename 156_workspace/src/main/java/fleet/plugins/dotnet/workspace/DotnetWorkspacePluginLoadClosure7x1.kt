/*
 * Watches one active solution entity inside a durable block. A reactive query yields services, and
 * each service's document-state flow is collected by a collector bound to that service and entity.
 */
package fleet.plugins.dotnet.workspace

import fleet.kernel.rete.collect
import fleet.kernel.rete.filterNotNull
import fleet.kernel.rete.query
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class DotnetWorkspacePluginLoadClosure7x1 : suspend (CoroutineScope, ActiveSolutionFileEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, activeSolutionEntity: ActiveSolutionFileEntity) {
    durable {
      // filterNotNull drops null query results, so the collect body only ever receives a present
      // service.
      val activeSolutionQuery = query(DotnetWorkspacePluginLoadClosure7x1x1x1(activeSolutionEntity)).filterNotNull()
      activeSolutionQuery.collect { service ->
        val flow = service.api.subscribeForDocumentState()
        flow.collect(DotnetWorkspacePluginLoadClosure7x1x1x2x1(service, activeSolutionEntity))
      }
    }
  }
}
