/*
 * Supplies the flow of project roots with an explicitly set indexing status by wrapping the
 * service subscription in the RPC client's durable call.
 */
package fleet.plugins.devkit.frontend

import fleet.api.ProjectRootId
import fleet.plugins.smartMode.common.BackendIndexingStatusService
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.Flow

internal class HealthCheckTabEntityBackendIndexingStatusServiceViewStateCellClosure1x1(private val service: BackendIndexingStatusService) : suspend () -> Flow<Set<ProjectRootId>> {
  override suspend fun invoke(): Flow<Set<ProjectRootId>> {
    return durable { service.subscribeForProjectsWithExplicitlySetIndexingStatus() }
  }
}
